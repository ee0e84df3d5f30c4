package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.SetData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 我的页设置列表；登录后多出退出登录和注销用户
 */
public class SetAdapter extends BaseQuickAdapter<SetData, BaseViewHolder> {
    private static final String[] NAMES = {"意见反馈", "用户协议", "隐私政策", "关于我们"};
    private static final String[] LOGIN_NAMES = {"退出登录", "注销用户"};

    public SetAdapter(List<SetData> data) {
        super(R.layout.item_set_layout, data);
        for (String name : NAMES) {
            data.add(new SetData(0, name));
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SetData item) {
        holder.setText(R.id.tv_name, item.getName());
    }

    public void login() {
        unlogin();
        for (String name : LOGIN_NAMES) {
            addData(new SetData(0, name));
        }
    }

    public void unlogin() {
        while (getData().size() > NAMES.length) {
            removeAt(getData().size() - 1);
        }
    }
}
