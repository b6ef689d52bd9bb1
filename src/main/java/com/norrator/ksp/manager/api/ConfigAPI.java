/*
 * Empty class; it declares no fields or methods and holds no state.
 */
package com.norrator.ksp.manager.api;

public class ConfigAPI {
}
