/*
 * Gives each subclass fragment a fixed set-up order and shared helpers. The context is stored on
 * attach, the layout inflates in onCreateView, and initView, initData and initClick run in that
 * order in onViewCreated, again each time the view is recreated; onDestroyView closes the progress
 * dialog.
 */
package com.calbevik.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of every fragment: layout, then initView, initData, initClick once the view exists. */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    private View rootView;
    private ProgressDialog progressDialog;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initClick();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(setLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initClick();
    }

    @Override
    public void onDestroyView() {
        dissmiss();
        super.onDestroyView();
    }

    public <T extends View> T fvbi(int id) {
        // Searches only the inflated root, so it works from onCreateView on; before that rootView
        // is null.
        return rootView.findViewById(id);
    }

    public void toClass(Class<?> cls) {
        toClass(cls, null);
    }

    public void toClass(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showDialog(String title, String message) {
        if (progressDialog == null) {
            // Created once on the attached context and reused for later messages; the user can't
            // cancel it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dissmiss() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
