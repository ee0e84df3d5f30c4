/*
 * Base class for the export screens. It reads the data type and an ImageData from the launching
 * intent, sets the save folder to the app's external Downloads directory and fills in a
 * timestamped file name. It then shows three export choices in a grid, and a tap on one calls the
 * matching abstract save method in the subclass. The click handlers let the user rename the file
 * or pick another folder. Both change only tvFileName's text and the protected filePath field,
 * which subclasses can read when they save.
 */
package com.alvinor.file.scan.save;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.myinterface.PublicEditInterface;
import com.calbevik.common.util.DateUtil;
import com.calbevik.common.view.dialog.PublicEditDialog;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.activity.MainActivity;
import com.alvinor.file.scan.adapter.ExportFileAdapter;
import com.alvinor.file.scan.dialog.SelectFloderDialog;
import com.alvinor.file.scan.model.DirData;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.model.SetData;
import com.alvinor.file.scan.myinterface.SelectFloderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the export screens. Subclasses must bind tvFileName, tvFolder and rvList before calling
 * initSaveData, because it writes to tvFileName and initAdapter attaches to rvList.
 */
public abstract class SaveActivity extends BaseActivity {

    protected TextView tvFileName,tvFolder;
    protected RecyclerView rvList;
    /*
    * 数据类型
    * */
    protected int type;
    /*
    * 数据
    * */
    protected ImageData imageData;
    /*
    * 保存地址
    * */
    protected String filePath;
    /*
    * 文件地址
    * */
    protected String path;
    /**
     * Reads the intent extras. If the "type" extra is absent, type becomes 0. If the "data" extra
     * is absent, imageData is null.
     */
    protected void initSaveData() {
        type = getIntent().getIntExtra("type",0);
        imageData = (ImageData) getIntent().getSerializableExtra("data");

        // Sets the default save folder. Picking a folder in the dialog later replaces it.
        filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();

        // The default name is a fixed prefix plus the current time in the given pattern. The time
        // uses dots, not colons, between hours, minutes and seconds.
        tvFileName.setText("轻便快速文件扫描 " + DateUtil.getCurrentDate("yyyy-MM-dd HH.mm.ss"));

        // Runs last, so the export grid is built only after type, imageData and filePath are set.
        initAdapter();
    }

    protected void initSaveClickListener() {
        fvbi(R.id.img_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen and finishes this one, so Back does not return to the
                // export screen.
                toClass(MainActivity.class);
                finish();
            }
        });
        /*
        * 重命名
        * */
        tvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PublicEditDialog(mContext, "重命名", new PublicEditInterface() {
                    @Override
                    public void enter(String str) {
                        // Renaming only changes the label text. No file is touched here, and the
                        // label text is the name the user sees.
                        tvFileName.setText(str);
                    }

                    @Override
                    public void cancle() {

                    }
                }).show();
            }
        });
        /*
        * 选择保存路径
        * */
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectFloderDialog(mContext, "文档保存至", new SelectFloderListener() {
                    @Override
                    public void selectDir(DirData dirData) {
                        // Keeps the full path for saving. The label shows only the folder's
                        // display name.
                        filePath = dirData.getPath();
                        tvFolder.setText(dirData.getName());
                    }
                }).show();
            }
        });
    }

    protected void initAdapter() {

        List<SetData> data = new ArrayList<>();
        data.add(new SetData(R.mipmap.icon_save_card_1_bg,"PDF导出"));
        data.add(new SetData(R.mipmap.icon_save_card_2_bg,"图片导出"));
        data.add(new SetData(R.mipmap.icon_save_card_3_bg,"保存至相册"));
        ExportFileAdapter adapter = new ExportFileAdapter(data);
        // Uses four columns for three items, so the row has one empty cell.
        rvList.setLayoutManager(new GridLayoutManager(mContext,4));
        rvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Positions match the insertion order at the lines above: 0 is PDF, 1 is images, 2
                // is gallery. If the list order changes, this switch must change too. A position
                // with no case does nothing.
                switch (position){
                    case 0:
                        savePDF();
                        break;
                    case 1:
                        saveImage();
                        break;
                    case 2:
                        saveToGallery();
                        break;
                }
            }
        });

    }

    /*
    * 保存PDF
    * */
    protected abstract void savePDF();

    /*
    * 保存图片
    * */
    protected abstract void saveImage();

    /*
    * 保存至相册
    * */

    protected abstract void saveToGallery();
}
