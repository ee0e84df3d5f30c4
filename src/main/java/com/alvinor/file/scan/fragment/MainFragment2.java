/*
 * Browses and manages files under the app's external Downloads folder. basePath holds the folder
 * being listed. onResume resets it to the Downloads root, rebuilds both lists and loads the
 * listing. Tapping a folder in the file list goes down into it and adds a breadcrumb entry.
 * Tapping a breadcrumb jumps back to that entry's path. Checkbox taps track which items are
 * selected and show a bottom bar whose three actions rename, delete or move the checked entries.
 * Every change reloads the listing from basePath through fileAdapter.updateData and hides the bar
 * again.
 */
package com.alvinor.file.scan.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.util.NativeAdUtil;
import com.calbevik.common.base.BaseFragment;
import com.calbevik.common.dialog.PublicTextDialog;
import com.calbevik.common.myinterface.PublicEditInterface;
import com.calbevik.common.myinterface.PublicTextDialogInterface;
import com.calbevik.common.util.ToastUtil;
import com.calbevik.common.view.dialog.PublicEditDialog;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.adapter.DirNameAdpater;
import com.alvinor.file.scan.adapter.MainFileAdapter;
import com.alvinor.file.scan.dialog.BigImageDialog;
import com.alvinor.file.scan.dialog.CreateDirDialog;
import com.alvinor.file.scan.dialog.SelectFloderDialog;
import com.alvinor.file.scan.model.DirData;
import com.alvinor.file.scan.model.FileData;
import com.alvinor.file.scan.myinterface.CreateDirListener;
import com.alvinor.file.scan.myinterface.SelectFloderListener;
import com.alvinor.file.scan.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainFragment2 extends BaseFragment {
    private RecyclerView rvListDir;
    private RecyclerView rvList;
    private MainFileAdapter fileAdapter;
    private DirNameAdpater dirNameAdapter;
    /**
     * Folder currently listed. It is reset in onResume, changed by both click listeners, and
     * passed to every fileAdapter.updateData reload.
     */
    private String basePath;
    /**
     * Selection action bar. It is shown only while at least one item is checked, and every action
     * or navigation hides it again.
     */
    private LinearLayout llBottom;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;

    private NativeAdUtil nativeAdUtil;
    private FrameLayout atNativeAdView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_main2;
    }

    @Override
    protected void initView() {
        rvListDir = fvbi(R.id.rv_list_dir);
        rvList = fvbi(R.id.rv_list);
        llBottom = fvbi(R.id.ll_bottom);
        ll1 = fvbi(R.id.ll_main_2_1);
        ll2 = fvbi(R.id.ll_main_2_2);
        ll3 = fvbi(R.id.ll_main_2_3);
        atNativeAdView = fvbi(R.id.native_ad_view);

    }


    @Override
    protected void initData() {
        initNative();
    }

    @Override
    protected void initClick() {
        fvbi(R.id.img_create_new_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDirDialog createDirDialog = new CreateDirDialog(mContext, new CreateDirListener() {
                    @Override
                    public void saveListener(String msg) {
                        // The new folder is created inside the folder currently shown, and the
                        // listing is then reloaded so it appears at once.
                        FileUtil.createDirectory(basePath + "/" + msg);
                        fileAdapter.updateData(basePath);
                    }
                });
                createDirDialog.show();
            }
        });
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicEditDialog publicEditDialog = new PublicEditDialog(mContext, "重命名", new PublicEditInterface() {
                    @Override
                    public void enter(String text) {
                        // Takes the first checked item. The rename button is hidden once more than
                        // one item is checked, so this is normally the only selection.
                        FileData fileData = null;
                        for (FileData data : fileAdapter.getData()) {
                            if (data.isCheck()) {
                                fileData = data;
                                break;
                            }
                        }
                        String name = fileData.getFile().getName();
                        // Files keep their original extension; directories and names without a dot get none
                        String extension = "";
                        // Example: "scan.final.pdf" splits into [scan, final, pdf], so the
                        // extension is "pdf" and entering "report" renames the file to
                        // "report.pdf". Type 1 entries, which are navigated as folders, get the
                        // typed name unchanged.
                        if (fileData.getItemType() == 2 && name.contains(".")) {
                            extension = name.split("\\.")[name.split("\\.").length - 1];
                        }
                        // The listing is reloaded and the bar hidden only when the rename
                        // succeeds. On failure the selection stays as it was.
                        if (FileUtil.rename(fileData.getFile().getPath(), extension.isEmpty() ? text : text + "." + extension)) {
                            fileAdapter.updateData(basePath);
                            llBottom.setVisibility(View.GONE);
                            ToastUtil.showShortToast("修改成功");
                        } else {
                            ToastUtil.showShortToast("修改失败");
                        }
                    }

                    @Override
                    public void cancle() {

                    }

                });
                publicEditDialog.show();
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicTextDialog publicTextDialog = new PublicTextDialog(mContext, "提示", "是否确认删除，删除后不可恢复", new PublicTextDialogInterface() {
                    @Override
                    public void enterClick() {
                        // Checked items are gathered first and then each one is deleted as a file
                        // or folder. The toast reports completion whatever each delete returned,
                        // and the listing is then reread from disk.
                        List<FileData> checkedList = new ArrayList<>();
                        for (FileData data : fileAdapter.getData()) {
                            if (data.isCheck()) {
                                checkedList.add(data);
                            }
                        }
                        for (FileData data : checkedList) {
                            FileUtil.deleteDirOrFile(data.getFile());
                        }
                        ToastUtil.showShortToast("操作完成");
                        fileAdapter.updateData(basePath);
                        llBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancleClick() {

                    }
                });
                publicTextDialog.show();
            }
        });
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFloderDialog selectFolderDialog = new SelectFloderDialog(mContext, "移动至", new SelectFloderListener() {
                    @Override
                    public void selectDir(DirData dirData) {
                        List<FileData> checkedList = new ArrayList<>();
                        for (FileData data : fileAdapter.getData()) {
                            if (data.isCheck()) {
                                checkedList.add(data);
                            }
                        }
                        // Type 1 entries are moved as folders and all others as files. Each keeps
                        // its name under the chosen folder, so "a.pdf" moved to "/x/Docs" goes to
                        // "/x/Docs/a.pdf".
                        for (FileData data : checkedList) {
                            if (data.getItemType() == 1) {
                                FileUtil.moveDir(data.getFile().getPath(), dirData.getPath()
                                        + "/" + data.getFile().getName());
                            } else {
                                FileUtil.moveFile(data.getFile().getPath(), dirData.getPath()
                                        + "/" + data.getFile().getName());
                            }
                        }
                        ToastUtil.showShortToast("操作完成");
                        fileAdapter.updateData(basePath);
                        llBottom.setVisibility(View.GONE);
                    }
                });
                selectFolderDialog.show();
            }
        });
    }

    /**
     * The native ad is requested only when CApplication reports the SDK as open; otherwise the ad
     * frame is left as laid out.
     */
    private void initNative() {
        nativeAdUtil = new NativeAdUtil();
        if (CApplication.getInstance().isSDKOpen()) {
            nativeAdUtil.loadNativeAd(getActivity(), "原生", atNativeAdView);
        }
    }

    /**
     * The breadcrumb starts with a single root entry pointing at basePath, which onResume has just
     * set to the Downloads folder.
     */
    private void initAdapterDir() {
        List<DirData> dirData = new ArrayList<>();
        dirData.add(new DirData("所有文档", basePath));
        dirNameAdapter = new DirNameAdpater(dirData);
        rvListDir.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvListDir.setAdapter(dirNameAdapter);
        dirNameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Switches the listing to the tapped entry's path and passes that position to
                // deleteData before reloading. The selection bar is hidden because the listed
                // items change.
                basePath = dirNameAdapter.getData().get(position).getPath();
                dirNameAdapter.deleteData(position);
                fileAdapter.updateData(basePath);
                llBottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A new empty adapter is created on every resume. Its rows come only from the following
     * updateData calls.
     */
    private void initAdapter() {
        fileAdapter = new MainFileAdapter(new ArrayList<FileData>());
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Type 1 entries open as folders. With basePath ".../Download", tapping "Scans"
                // sets it to ".../Download/Scans", adds that entry to the breadcrumb and relists.
                if (fileAdapter.getData().get(position).getItemType() == 1) {
                    basePath = basePath + "/" + fileAdapter.getData().get(position).getFile().getName();
                    dirNameAdapter.addDir(fileAdapter.getData().get(position).getFile().getName(), basePath);
                    fileAdapter.updateData(basePath);
                    llBottom.setVisibility(View.GONE);
                } else {
                    File file = fileAdapter.getData().get(position).getFile();
                    // The type is the text after the last dot, matched exactly as spelled.
                    // "Scan.PDF" gives "PDF" and opens as a PDF. Any unlisted extension, or a name
                    // with no dot (which yields the whole name), does nothing.
                    String fileType = file.getName().split("\\.")[file.getName().split("\\.").length - 1];
                    switch (fileType) {
                        case "jpg":
                        case "png":
                            BigImageDialog bigImageDialog = new BigImageDialog(mContext, file.getPath());
                            bigImageDialog.show();
                            break;
                        case "PDF":
                        case "pdf":
                            // The file is shared through the FileProvider authority
                            // "<package>.fileprovider" with a read grant, so an outside viewer can
                            // open it. If no app can handle it, a toast is shown instead of the
                            // activity start failing.
                            Uri contentUri = FileProvider.getUriForFile(mContext, getActivity().getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(contentUri, "application/pdf");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showShortToast("未找到可以打开PDF的应用，请安装PDF阅读器");
                            }
                            break;
                        case "docx":
                        case "xlsx":
                        case "doc":
                            openDoc(file);
                            break;

                    }
                }
            }
        });

        // Registers the checkbox as a child click view, so its taps go to the child listener below
        // instead of opening the item.
        fileAdapter.addChildClickViewIds(R.id.img_check);
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_check) {
                    // Toggles the checked flag and redraws the list, then recounts every item to
                    // decide how the bottom bar should look.
                    fileAdapter.getData().get(position).setCheck(!fileAdapter.getData().get(position).isCheck());
                }
                adapter.notifyDataSetChanged();
                int saveCount = 0;
                boolean showBottom = false;
                for (FileData data : fileAdapter.getData()) {
                    if (data.isCheck()) {
                        saveCount++;
                        showBottom = true;
                    }
                }
                // Renaming is only offered for a single selected item
                if (saveCount > 1) {
                    ll1.setVisibility(View.INVISIBLE);
                } else {
                    ll1.setVisibility(View.VISIBLE);
                }
                // The bar is visible while any item is checked.
                if (showBottom) {
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * docx, xlsx and doc files are each sent with their own MIME type.
     */
    private void openDoc(File file) {
        // Shares the file the same way as the PDF branch. The MIME type comes from the suffix:
        // ".xlsx" is sent as a spreadsheet, ".docx" as a word-processing document, and anything
        // else (the ".doc" case) as "application/msword".
        Uri contentUri = FileProvider.getUriForFile(mContext, getActivity().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String name = file.getName();
        intent.setDataAndType(contentUri, name.endsWith(".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                : name.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast("未找到可以打开PDF的应用，请安装PDF阅读器");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again at the Downloads root and creates it if it is missing. The
        // adapters are rebuilt, so folder depth and selections do not survive leaving the
        // fragment.
        basePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        FileUtil.createDirectory(basePath);
        initAdapter();
        initAdapterDir();
        fileAdapter.updateData(basePath);
        llBottom.setVisibility(View.GONE);
    }
}
