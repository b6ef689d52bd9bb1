// Stand-in for the Umeng update SDK's update description (com.umeng.update.UpdateResponse). The
// stand-in update agent never finds an update, so no instance is ever handed out.
package com.umeng.update;

public class UpdateResponse {
}
