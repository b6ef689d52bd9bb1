/*
 * Shows the screenshot slots for one task and uploads the chosen images. On start, the activity
 * reads the task id and type from the intent and requests the task's existing pictures with action
 * 51. It then hands that list to the grid adapter and keeps it in m_data. A tap on an empty slot
 * opens the system image picker, and the result is written into the first empty slot. A tap on a
 * filled slot clears it. The upload button checks slot 0, asks for confirmation, then passes the
 * whole m_data list, the remark and the task fields to an UploadPicture task.
 */
package com.norrator.ksp.activitys;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.UploadPictureAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetUploadPictureRes;
import com.norrator.ksp.manager.bean.ad.Pictures;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.upload.UploadPicture;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.MyBitmapUtils;
import com.norrator.ksp.view.widget.ExpandGridView;
import com.norrator.ksp.view.widget.dialog.DialogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadPictureActivity extends BaseActivity implements View.OnClickListener {

    private final int MSG_HANDLE_DOWNLOAD_BITMAP = 1;
    private final int MSG_HANDLE_DOWNLOAD_BITMAP_CMPLETE = MSG_HANDLE_DOWNLOAD_BITMAP + 1;
    private UploadPictureAdapter adapter;
    /**
     * Starts empty and is replaced by the server's list in initView(List), so grid positions
     * always index into whatever list the adapter was last given.
     */
    private List<Pictures> m_data = new ArrayList<Pictures>();
    /**
     * Kept from the intent so the later upload request can send the same task id and type that
     * were used to load the pictures.
     */
    private String taskid;
    private int roottasktype;
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture);
        ((TextView) findViewById(R.id.tv_title)).setText("上传截图");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
        initView();
    }

    private void initView() {
        initGrideView();
        // The request is only made when both extras are present; otherwise the grid stays empty
        // and no slot can be tapped.
        if (getIntent().hasExtra("taskid") && getIntent().hasExtra("roottasktype")) {
            taskid = getIntent().getStringExtra("taskid");
            roottasktype = getIntent().getIntExtra("roottasktype", 1);
            connection(51, taskid, roottasktype);
        }

    }

    private void initGrideView() {
        final ExpandGridView gridView = (ExpandGridView) findViewById(R.id.gv_picture);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A filled slot is removed and a new empty slot is appended at the end, so the
                // list length stays the same. For example, [A, B, empty] with B tapped becomes [A,
                // empty, empty].
                if (m_data.get(position).img == null) {
                    selectPicture();
                } else {
                    m_data.remove(position);
                    Pictures pictures = new Pictures();
                    pictures.img = null;
                    m_data.add(pictures);
                    initView(m_data);
                }
            }
        });
        adapter = new UploadPictureAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;
        switch (action) {
            case 51:
                AdService as = new AdService();
                // Both parameters arrive as Object, so they are turned into strings before use;
                // the second is parsed back to an int and throws if it is not numeric.
                response = as.getUploatPicture("" + params[0], Integer.parseInt("" + params[1]));
                break;
        }
        // Any action other than 51 returns null, which onProcessData would then treat as a failed
        // response.
        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        if (action == 51) {
            showLoddingView(false);
            Response resp = (Response) data;
            if (Utils.isNull(resp) || !resp.isSuccess) {
                showEmptyViewErrorData();
                return;
            }
            GetUploadPictureRes myData = (GetUploadPictureRes) resp.obj;
            // Flag 0 means data was returned, flag 9 means the server message is shown as is, and
            // any other flag shows the error view.
            if (myData.flag == 0) {
                if (!Utils.isNull(myData.data.remark)) {
                    ((EditText) findViewById(R.id.et_beizhu)).setText(myData.data.remark);
                }
                // When hasdownload is 1 the pictures are not shown; confirming the dialog closes
                // this screen instead.
                if (myData.data.hasdownload == 1) {
                    try {
                        DialogUtil.showDialog(this, "检测到您还未从酷锁屏下载安装任务所需的应用，请先(点击任务详情)下载应用", "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    initView(myData.data.pictures);
                }
            } else if (myData.flag == 9) {
                DialogUtil.showSimpleDialog(this, myData.msg);
            } else {
                showEmptyViewErrorData();
            }
        }

    }

    private void selectPicture() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_GET_CONTENT这个Action
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 取得相片后返回到本画面
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick is handled, and the stream is closed in finally whether or not
        // decoding worked.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            InputStream in = null;
            try {
                in = cr.openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The picked bitmap is scaled through imageZoom(60, ...) before being previewed
                // and encoded. The stored string therefore holds the scaled image, not the
                // original.
                bitmap = MyBitmapUtils.imageZoom(60, bitmap);
                ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(bitmap);
                String btmapstr = MyBitmapUtils.convertIconToString(bitmap);
                // The encoded image fills the first empty slot only; if every slot is filled, the
                // pick is previewed but not stored.
                for (int i = 0; i < m_data.size(); i++) {
                    if (m_data.get(i).img == null) {
                        m_data.get(i).img = btmapstr;
                        break;
                    }
                }

                initView(m_data);
            } catch (FileNotFoundException e) {
                Log.e("Exception", e.getMessage(), e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_upload:
                if (m_data != null && m_data.size() > 0) {
                    // Picks fill the first empty slot and removals append the empty slot at the
                    // end, so images managed here stay packed at the front. An empty slot 0
                    // therefore means no image has been added.
                    if (Utils.isNull(m_data.get(0).img)) {
                        DialogUtil.showSimpleDialog(this, "您还没有添加截图，必须添加后才能上传");
                        return;
                    }
                    // The remark is read when the button is tapped, so edits made while the
                    // confirmation dialog is open are not sent.
                    final String remark = ((EditText) findViewById(R.id.et_beizhu)).getText().toString();
                    try {
                        DialogUtil.showDialog(this, "确定上传截图吗，上传完成后审核不通过将不能再进行此任务", "暂不上传", "继续上传", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UploadPicture post = new UploadPicture(UploadPictureActivity.this, m_data, "http://api.upload-service.example/index.php?s=ImageTask/uploadPicture", taskid, remark, roottasktype);
                                post.execute();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    private void initView(List<Pictures> m_data) {
        this.m_data = m_data;
        int currentp = -1;
        // Finds the last image in the run of filled slots at the start of the list. For [A, B,
        // empty] the loop sets currentp to 0, then 1, then stops at the empty slot, so B is
        // previewed. If slot 0 is empty, the gray placeholder is shown.
        if (m_data.size() > 0 && m_data.get(0).img != null) {
            for (int i = 0; i < m_data.size(); i++) {
                if (m_data.get(i).img == null) {
                    break;
                }
                currentp = i;
            }
        }
        if (currentp != -1) {
            ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(MyBitmapUtils.convertStringToIcon(m_data.get(currentp).img));
        } else {
            MyLog.error(getClass(), "初始化preview");
            ((ImageView) findViewById(R.id.iv_preview)).setImageResource(R.drawable.bg_gray);
        }

        adapter.setData(m_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A broadcast with code 1021 goes out through the app-wide observer manager each time this
        // screen is destroyed.
        ObServerManager.getInstance(BaseApplication.getInstance()).sendMessageBroadcast(1021, null);
    }
}
