/*
 * Lets the user pick up to ten images in a three-column grid, reorder them by dragging, and upload
 * them to a conversion endpoint chosen by the type extra. The code treats the last adapter entry,
 * an empty string, as an add tile. Tapping it opens the gallery picker when storage and camera
 * permissions are held, or asks for them first. Picked paths are added to the adapter in
 * onActivityResult. Upload posts every image except that last entry as a multipart form. On a
 * response code of 200 it opens SaveFileActivity with the returned message as webPath.
 */
package com.alvinor.file.scan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.dialog.TopDialogUtil;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.adapter.CheckImageAdapter;
import com.alvinor.file.scan.util.FileType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MakePDFConversionActivity extends BaseActivity {
    private Button btnSave;
    private RecyclerView rvList;
    /**
     * Upper limit on picked images; the picker request subtracts the images already in the grid.
     */
    private int maxImageSize = 10;
    private CheckImageAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private int type;
    private String url;
    /**
     * Form field name for each uploaded file; the Excel type switches it to file, and the other
     * types keep files.
     */
    private String fileKey="files";


    @Override
    protected int setLayout() {
        return R.layout.activity_make_pdfconversion;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("PDF转换");
        rvList = fvbi(R.id.rv_list);
        btnSave = fvbi(R.id.btn_make);

    }

    @Override
    protected void setData() {
        // Defaults to 1 when the extra is missing; a type matching none of the cases leaves url
        // unset and keeps the layout's button text.
        type=getIntent().getIntExtra("type",1);
        switch (type){
            case FileType.EXCEL:
                fileKey="file";
                btnSave.setText("生成EXCEL");
                url= "https://api.example/yg-api/baidu/ocr/picture/excel";
                break;
            case FileType.WORD:
                btnSave.setText("生成WODR");
                url="https://api.example/yg-api/baidu/ocr/picture/qrCodeMulti";
                break;
            case FileType.PDF:
                btnSave.setText("生成PDF");
                url="https://api.example/yg-api/baidu/ocr/picture/woedToPdf";
                break;
        }

        initAdapter();
    }

    @Override
    protected void setClick() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 1 means only the add tile is present, so there is nothing to convert.
                if (adapter.getData().size() == 1) {
                    ToastUtil.showShortToast("请选择图片后合成");
                    return;
                }
                upload();


            }
        });
    }

    private void upload() {
        showDialog("提示", "转换中...");
        PostFormBuilder builder = OkHttpUtils.post();
        List<File> fileList = new ArrayList<>();
        // Stops one short of the end to leave out the trailing add tile. With three images and the
        // tile, size is 4 and indexes 0 to 2 are sent.
        for (int i = 0; i < adapter.getData().size() - 1; i++) {
            fileList.add(new File(adapter.getData().get(i)));
        }
        for (File file : fileList) {
            // Every file is checked before any is added to the form, so one missing photo cancels
            // the whole upload and closes the progress dialog.
            if (!file.exists()) {
                ToastUtil.showShortToast("照片不存在");
                dissmiss();
                return;
            }
        }

        try {
            for (File file : fileList) {
                // Names are URL-encoded as UTF-8, a charset every Java platform must support, so
                // the catch below does not fire in practice.
                builder.addFile(fileKey, URLEncoder.encode(file.getName(), "UTF-8"), file);
            }


        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }


        builder.url(url).build()
                .execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShortToast("转换失败");
                        dissmiss();
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                        dissmiss();
                        // Only code 200 counts as success; the message then carries the result
                        // path, which is passed on together with the type.
                        if (response.getCode() == 200) {
                            Bundle bundle = new Bundle();
                            bundle.putString("webPath", response.getMessage());
                            bundle.putInt("type", type);
                            toClass(SaveFileActivity.class, bundle);
                        } else {
                            ToastUtil.showShortToast("转换失败");
                        }
                    }
                });


    }

    private void initAdapter() {
        List<String> list = new ArrayList<>();
        // Seeds the list with the empty add-tile entry, so the grid starts with just that tile.
        list.add("");
        adapter = new CheckImageAdapter(list);
        rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only the add tile responds to taps; taps on images do nothing.
                if (list.get(position).isEmpty()) {
                    if (checkPermission()) {
                        // maxSelectNum leaves room up to maxImageSize. With only the tile (size 1)
                        // it is 10 - 1 + 1 = 10, and with four images (size 5) it is 6.
                        PictureSelector.create(MakePDFConversionActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxImageSize - adapter.getData().size() + 1)
                                .imageSpanCount(3)
                                .selectionMode(100)
                                .glideOverride(160, 160)
                                .previewImage(true)
                                .isCamera(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {
                        permission();
                    }
                }

            }
        });
        //初始化Callback
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed in all four directions, and swipe is disabled by passing 0.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int position = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Refuses a move from or onto the last position so the add tile stays at the end.
                if (position == adapter.getData().size() - 1 || to == adapter.getData().size() - 1) {
                    return false;
                }
                //交换数据
                adapter.moveData(position, to);
                //交换位置
                adapter.notifyItemMoved(position, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvList);
    }

    private void permission() {
        new AlertDialog.Builder(mContext)
                .setIcon(com.calbevik.common.R.mipmap.icon_logo_bg)
                .setTitle("提示")
                .setMessage("此功能需要拍照权限是否同意(权限用于图转换功能)")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The top dialog explains the request while the system prompt is up; it is
                        // dismissed in onRequestPermissionsResult once no permission comes back
                        // denied.
                        TopDialogUtil.getInstance().showTopDialog("相机权限说明\n开启后才能进行拍摄", mContext);
                        // Requests the same two permissions that checkPermission tests, under
                        // request code 200, which onRequestPermissionsResult handles.
                        String[] pers = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(MakePDFConversionActivity.this, pers, 200);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private boolean checkPermission() {
        // Returns false as soon as either permission is missing.
        String[] pers = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        boolean hasPermission = true;
        for (int i = 0; i < pers.length; i++) {
            String per = pers[i];
            if (ContextCompat.checkSelfPermission(mContext, per) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }

        return hasPermission;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {

                List<String> paths = new ArrayList<>();
                for (LocalMedia media : selectList) {
                    paths.add(media.getPath());
                }
                // Paths are collected from each LocalMedia and added in one call.
                adapter.addDatas(paths);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionsList, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        switch (requestCode) {
            case 200:
                for (int i = 0; i < permissionsList.length; i++) {
                    // The first denied permission sends the user to this app's settings page and
                    // returns early, leaving the top dialog shown.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(MakePDFConversionActivity.this, "请在设置中打开摄像头和存储权限", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, requestCode);
                        return;
                    }
                }
                break;

        }
        // Reached when every permission was granted, or for any other request code.
        TopDialogUtil.getInstance().dimissTopDialog();
    }



    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
