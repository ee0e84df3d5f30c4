/*
 * Shows a bottom sheet listing languages, each a display name paired with a short code, and
 * reports the user's choice through SelectLanguageListener when the confirm button is tapped. The
 * constructor stores the incoming code, builds the list with that code marked and wires the
 * confirm button. Row taps keep one marked row and update the language and name fields. The
 * confirm handler reads those fields, passes them to the listener and then dismisses the sheet.
 */
package com.alvinor.file.scan.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calbevik.common.R;
import com.alvinor.file.scan.adapter.LanguageAdapter;
import com.alvinor.file.scan.model.LanguageData;
import com.alvinor.file.scan.myinterface.SelectLanguageListener;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageDialog extends BottomSheetDialog {

    private RecyclerView rvList;
    /**
     * Current language code: it starts as the code passed to the constructor, is replaced on each
     * row tap and is read when the user confirms.
     */
    private String language;
    /**
     * Display name of the tapped row. It stays null until a row is tapped, so confirming right
     * away passes null together with the original code.
     */
    private String name;
    public SelectLanguageDialog(Context context, String language,SelectLanguageListener languageListener) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        setContentView(com.alvinor.file.scan.R.layout.dialog_select_language_layout);
        // Must be set before initAdapter runs, because initAdapter compares each row's code
        // against this field to mark the initial row.
        this.language = language;
        rvList = findViewById(com.alvinor.file.scan.R.id.rv_list);
        initAdapter();
        findViewById(com.alvinor.file.scan.R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified field is required here: a bare language would resolve to the
                // constructor parameter captured by this anonymous class, so a code picked after
                // opening would be lost.
                languageListener.setLanguageListener(name,SelectLanguageDialog.this.language);
                dismiss();
            }
        });
    }

    private void initAdapter() {
        List<LanguageData> dataList = new ArrayList<>();
        // Rows appear in list order. The true flag on this first entry is overwritten by the loop
        // below.
        dataList.add(new LanguageData("中文（简体）", "zh",true));
        dataList.add(new LanguageData("英语", "en",false));
        dataList.add(new LanguageData("葡萄牙语", "pt",false));
        dataList.add(new LanguageData("法语", "fr",false));
        dataList.add(new LanguageData("德语", "de",false));
        dataList.add(new LanguageData("印尼语", "id",false));
        dataList.add(new LanguageData("荷兰语", "nl",false));
        dataList.add(new LanguageData("意大利语", "it",false));
        dataList.add(new LanguageData("土耳其语", "tr",false));
        dataList.add(new LanguageData("俄语", "ru",false));
        dataList.add(new LanguageData("波兰语", "pl",false));
        dataList.add(new LanguageData("芬兰语", "fi",false));
        dataList.add(new LanguageData("罗马尼亚语", "ro",false));
        dataList.add(new LanguageData("捷克语", "cs",false));
        dataList.add(new LanguageData("现代希腊语", "el",false));
        dataList.add(new LanguageData("乌克兰语", "uk",false));
        dataList.add(new LanguageData("瑞典语", "sv",false));
        dataList.add(new LanguageData("马来语", "ms",false));
        dataList.add(new LanguageData("挪威语", "no",false));
        dataList.add(new LanguageData("斯洛伐克语", "sk",false));
        dataList.add(new LanguageData("马其顿语", "mk",false));
        dataList.add(new LanguageData("拉脱维亚语", "lv",false));
        dataList.add(new LanguageData("他加禄语", "tl",false));
        dataList.add(new LanguageData("蒙古语", "mn",false));
        dataList.add(new LanguageData("立陶宛语", "lt",false));
        dataList.add(new LanguageData("克罗地亚语", "hr",false));
        dataList.add(new LanguageData("爱沙尼亚语", "et",false));
        dataList.add(new LanguageData("波斯尼亚语", "bs",false));
        dataList.add(new LanguageData("丹麦语", "da",false));
        dataList.add(new LanguageData("保加利亚语", "bg",false));
        dataList.add(new LanguageData("阿非利堪斯语", "af",false));
        dataList.add(new LanguageData("日语", "ja",false));
        dataList.add(new LanguageData("朝鲜语", "ko",false));
        dataList.add(new LanguageData("中文（繁体）", "zh-Hant",false));
        dataList.add(new LanguageData("泰语", "th",false));
        dataList.add(new LanguageData("印地语", "hi",false));
        dataList.add(new LanguageData("马拉提语", "mr",false));
        dataList.add(new LanguageData("泰卢固语", "te",false));
        dataList.add(new LanguageData("泰米尔语", "ta",false));
        dataList.add(new LanguageData("缅甸语", "my",false));
        dataList.add(new LanguageData("马拉亚拉姆语", "ml",false));
        dataList.add(new LanguageData("高棉语", "km",false));
        dataList.add(new LanguageData("卡纳达语", "kn",false));
        dataList.add(new LanguageData("希伯来语", "he",false));
        dataList.add(new LanguageData("孟加拉语", "bn",false));
        dataList.add(new LanguageData("格鲁吉亚语", "ka",false));

        // Marks only rows whose code equals the current one exactly. With "zh-Hant" only that row
        // matches, and a null or unknown code leaves every row unmarked.
        for (LanguageData data:dataList){
            if (data.getType().equals(language)){
                data.setShow(true);
            }else{
                data.setShow(false);
            }
        }
        LanguageAdapter adapter = new LanguageAdapter(dataList);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Clearing every flag before setting the tapped one keeps exactly one row marked.
                for (LanguageData data : dataList){
                    data.setShow(false);
                }
                dataList.get(position).setShow(true);
                language = dataList.get(position).getType();
                name = dataList.get(position).getName();
                // A full refresh is used because two rows change: the one that was marked before
                // and the one just tapped.
                adapter.notifyDataSetChanged();
            }
        });

    }


}
