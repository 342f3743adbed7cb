/*
 * Lists the administrators of one organization and returns the one the user picks to the fragment
 * that opened this list. The organization id comes from the arguments set in getInstance. The list
 * is fetched once the view is created, and either the empty view or the list is shown. Pressing a
 * row checks its box as feedback, and releasing it sends the row's Administrator back under
 * KEY_RESULT and closes this fragment.
 */
package com.prideren.vcontrol.module.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.Administrator;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;

import java.util.ArrayList;

/**
 * 管理员列表
 */
public class AdministratorFragment extends BaseFragment {

    private static final String KEY_ORG_ID = "orgId";
    /**
     * The key under which the caller reads the chosen Administrator from the returned bundle.
     */
    public static final String KEY_RESULT = "key_result";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    private AdministratorAdapter adapter;
    /**
     * Stays empty when the fragment was created without an orgId argument, and is sent to the
     * server as is in that case.
     */
    private String orgId = "";

    /**
     * Stores orgId in the arguments so it survives the fragment being recreated; init reads it
     * back from there.
     */
    public static AdministratorFragment getInstance(String orgId) {
        AdministratorFragment fragment = new AdministratorFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORG_ID, orgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        if (getArguments() != null && getArguments().containsKey(KEY_ORG_ID)) {
            orgId = getArguments().getString(KEY_ORG_ID);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdministratorAdapter(R.layout.layout_item_administrator);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Called from onViewCreated so the bound views and the adapter exist before the response
        // arrives.
        getAllAdministrators();
    }

    private void getAllAdministrators() {
        HttpParams params = new HttpParams();
        params.put("orgId", orgId);
        OkGoUtil.postRequest(Urls.COMPANY_ADMINISTRATORS, params, new TypeToken<HttpResult<ArrayList<Administrator>>>() {}, new RxObserver<ArrayList<Administrator>>(this) {

            @Override
            public void _onNext(ArrayList<Administrator> administrators) {
                // Exactly one of the empty view and the list is visible afterwards; when the list
                // is empty the adapter keeps whatever data it had before.
                if (administrators.isEmpty()) {
                    llEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNewData(administrators);
                }
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }

    private class AdministratorAdapter extends BaseQuickAdapter<Administrator, BaseViewHolder> {

        public AdministratorAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, Administrator item) {
            helper.itemView.setBackgroundResource(R.drawable.selector_item_admin);
            helper.setText(R.id.tv_name, item.getContactName());
            helper.setText(R.id.tv_position, item.getRoleName());
            CheckBox checkBox = helper.getView(R.id.iv_check);
            checkBox.setTag(item);
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // The row holds its Administrator as a tag so the touch handler reads the item
            // currently bound to this row.
            helper.itemView.setTag(item);
            helper.itemView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On press the box is enabled and clicked, which toggles it as visual feedback
                    // for the row.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        checkBox.setEnabled(true);
                        helper.getView(R.id.iv_check).performClick();
                    }
                    // On release the box is disabled again, and the Administrator is put into a
                    // bundle as a Parcelable, set as an OK result and the fragment is popped, so a
                    // single tap picks a row.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        checkBox.setEnabled(false);
                        Administrator administrator = (Administrator) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_RESULT, administrator);
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }
                    // When the gesture is cancelled, for example because the list starts
                    // scrolling, the box is unchecked so no row stays marked.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        checkBox.setEnabled(false);
                        checkBox.setChecked(false);
                    }
                    // Returning false leaves the touch unconsumed so the row's own handling still
                    // sees it.
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_administrator;
    }
}
