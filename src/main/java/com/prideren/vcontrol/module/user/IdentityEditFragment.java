/*
 * Runs the identity-verification form: the phone number is fixed from the arguments, the user
 * types a name, picks a company from server-backed suggestions, then picks an administrator of
 * that company. Typing in the company field goes through a debounced Rx chain that clears stale
 * selections, queries the server and feeds company names to the popup. Selecting a popup item sets
 * currentCompany, which unlocks the administrator picker, whose result arrives in
 * onFragmentResult. Submit validates name, company and administrator in order before posting the
 * application and moving to the result screen.
 */
package com.prideren.vcontrol.module.user;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.vcontrol.R;
import com.prideren.vcontrol.base.BaseFragment;
import com.prideren.vcontrol.bean.Administrator;
import com.prideren.vcontrol.bean.BCompany;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.util.log.L;
import com.prideren.vcontrol.widget.edittext.CustomACTextView;
import com.prideren.vcontrol.widget.edittext.SuperEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IdentityEditFragment extends BaseFragment {
    /**
     * The phone is read back in onActivityCreated, so instances must come from here or carry a
     * "phone" argument.
     */
    public static IdentityEditFragment newInstance(String phone) {
        IdentityEditFragment fragment = new IdentityEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tip_img)
    ImageView leftImg;
    @BindView(R.id.del_img)
    ImageView deleteImg;
    @BindView(R.id.progress_img)
    ImageView ivProgress;
    @BindView(R.id.edt_phone)
    SuperEditText edtPhone;
    @BindView(R.id.edt_name)
    SuperEditText edtName;
    @BindView(R.id.edt_administrator)
    SuperEditText edtAdmin;
    @BindView(R.id.tv_administrator_click_holder)
    TextView tvAdminClicker;
    @BindView(R.id.tv_auto_complete)
    CustomACTextView tvAutoComplete;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Filled from the arguments and sent unchanged as the "phone" parameter on submit.
     */
    private String phone;

    // 记录当前已经填充好的企业名称
    private String currentName = "";
    // 联想查询得到的企业列表
    private List<BCompany> currentCompanies = new ArrayList<>();

    // 联想请求出错后置为true，下次输入时重新订阅联想
    private boolean errorRetry = false;

    // 管理员
    private Administrator administrator;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_identity_edit;
    }

    /**
     * Only a RESULT_OK result that carries KEY_RESULT replaces the administrator; any other result
     * keeps the previous choice.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.containsKey(AdministratorFragment.KEY_RESULT)) {
            administrator = data.getParcelable(AdministratorFragment.KEY_RESULT);
            edtAdmin.getEditText().setText(administrator.getContactName());
        }
        // Runs for every result so the administrator field is unfocused and disabled again,
        // leaving the picker as the only way to fill it.
        edtAdmin.getEditText().clearFocus();
        edtAdmin.setEnableFalse();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws if the fragment was created without arguments.
        phone = getArguments().getString("phone");
        tvAutoComplete.setTipAndDeleteImg(leftImg, deleteImg);
        //自动弹出键盘
        edtName.getEditText().requestFocus();
        //手机号
        edtPhone.getEditText().setText(phone);
        // The phone is display-only: both the inner EditText and the wrapper are disabled.
        edtPhone.getEditText().setEnabled(false);
        edtPhone.setEnableFalse();
        //管理员
        edtAdmin.getEditText().setMaxLines(1);
        edtAdmin.getEditText().setEllipsize(TextUtils.TruncateAt.END);
        //进度动画
        initCompanySearchAnimator();
        // throttleFirst keeps the first tap and drops any further taps within 500 ms, so a double
        // tap opens one picker.
        RxView.clicks(tvAdminClicker)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // An administrator can only be chosen once a company is selected; the
                        // company id is passed to the picker, and its answer comes back through
                        // onFragmentResult with request code 0.
                        if (currentCompany == null) {
                            getToast(R.string.toast_check_input).showWarning();
                            tvAutoComplete.setIsError(true);
                        } else {
                            startForResult(AdministratorFragment.getInstance(currentCompany.id), 0);
                        }
                    }
                });

        RxView.clicks(btSubmit).subscribe(o -> doIdentity());

        tvAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A failed search ends the textChanges subscription, so the next keystroke builds
                // a new one; the flag is cleared first so only one new chain is made per failure.
                if (errorRetry) {
                    errorRetry = false;
                    initCompanyAutoComplete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //企业选择联想
        initCompanyAutoComplete();
        //联想的企业选择
        tvAutoComplete.setOnPopupItemClickListener(new CustomACTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int position) {
                L.d("charSequence = " + charSequence + "  position = " + position);
                // With no text or no loaded companies the selection and administrator are reset
                // instead of indexing into the list.
                if (StringUtils.isEmpty(charSequence)
                        || currentCompanies == null
                        || currentCompanies.isEmpty()) {
                    currentCompany = null;
                    currentName = "";
                    edtAdmin.getEditText().setText("");
                    administrator = null;
                } else {
                    // position indexes currentCompanies directly, which works because the popup
                    // names are built from that list in the same order. Storing the name in
                    // currentName keeps the filter from searching again for the text the selection
                    // writes.
                    currentCompany = currentCompanies.get(position);
                    currentName = currentCompany.name;
                }

            }
        });

    }

    // 记录当前选中的公司
    private BCompany currentCompany;
    /**
     * Spinner on ivProgress, created in onActivityCreated before the search chain can start it.
     */
    private ObjectAnimator companySearchAnimator;

    /**
     * textChanges emits the current text at subscribe time as well as each change; after 500 ms
     * with no further change only the latest text goes on, e.g. typing "abc" quickly sends a
     * single query for "abc". debounce delivers on a background scheduler, which is why the chain
     * moves to the main thread before touching views.
     */
    private void initCompanyAutoComplete() {
        RxTextView.textChanges(tvAutoComplete)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                //置空已选信息
                .doOnNext(s -> {
                    // If a company was selected and the text no longer matches its name (e.g.
                    // "Acme Ltd" edited to "Acme Lt"), the company and administrator are dropped
                    // so a stale pair is never submitted.
                    if (currentCompany != null) {
                        if (!TextUtils.equals(currentCompany.name, s)) {
                            currentCompany = null;
                            edtAdmin.getEditText().setText("");
                            administrator = null;
                            L.d("currentCompany置空");
                        }
                    }
                    if (StringUtils.isEmpty(s)) {
                        currentCompany = null;
                        edtAdmin.getEditText().setText("");
                        administrator = null;
                        L.d("currentCompany置空");
                    }
                    // Runs on every debounced text, keeping the administrator field locked
                    // whatever the outcome.
                    edtAdmin.getEditText().clearFocus();
                    edtAdmin.setEnableFalse();
                })
                .filter(s -> !s.equals("") && !s.equals(currentName) && !s.equals(CustomACTextView.NO_RESULT))
                .flatMap(s -> {
                    // Reached only for non-empty text that differs from the last selected name and
                    // from the popup's NO_RESULT entry; each such text shows the spinner and posts
                    // one query.
                    saveCustomTrace("p00060002");
                    //显示加载进度
                    deleteImg.setVisibility(View.GONE);
                    ivProgress.setVisibility(View.VISIBLE);
                    companySearchAnimator.start();
                    //请求网络
                    HttpParams params = new HttpParams("entName", s);
                    return OkGoUtil.postRequest(Urls.GET_ENTERPRISE_INFO_BY_NAME, params, new TypeToken<HttpResult<List<BCompany>>>() {
                    });
                })
                .doOnNext(currentCompanies -> this.currentCompanies = currentCompanies)
                .map(listA -> {
                    // The full BCompany list was stored just before this, so the popup gets only
                    // names while position lookups still reach the objects.
                    List<String> listB = new ArrayList<>();
                    for (BCompany item : listA) {
                        listB.add(item.name);
                    }
                    return listB;
                }).as(bindLifecycle())
                .subscribe(new RxObserver<List<String>>(this, false) {
                    @Override
                    public void _onNext(List<String> strings) {
                        // Both outcomes stop the spinner and show the delete icon only when the
                        // field holds text.
                        ivProgress.setVisibility(View.INVISIBLE);
                        companySearchAnimator.cancel();
                        if (tvAutoComplete.getText().toString().isEmpty()) {
                            deleteImg.setVisibility(View.GONE);
                        } else {
                            deleteImg.setVisibility(View.VISIBLE);
                        }
                        String text = tvAutoComplete.getText().toString();
                        // The popup is filled with the names for whatever text the field holds
                        // now, which can differ from the query text.
                        tvAutoComplete.setData(text, strings);

                    }

                    @Override
                    public void _onError(ApiException exception) {
                        L.d(exception.getDisplayMessage());
                        ivProgress.setVisibility(View.INVISIBLE);
                        companySearchAnimator.cancel();
                        if (tvAutoComplete.getText().toString().isEmpty()) {
                            deleteImg.setVisibility(View.GONE);
                        } else {
                            deleteImg.setVisibility(View.VISIBLE);
                        }
                        // The error has ended this subscription; the flag makes the next text
                        // change subscribe again.
                        errorRetry = true;
                    }
                });
    }

    private void initCompanySearchAnimator() {
        // One turn from 0 to 359 degrees every 1500 ms, repeated without end at constant speed
        // until cancel() in either result callback.
        companySearchAnimator = ObjectAnimator.ofFloat(ivProgress, "rotation", 0f, 359f).setDuration(1500);
        companySearchAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        companySearchAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Checks run in a fixed order and the first failure marks its field, shows a warning and
     * stops, so only one field is flagged per tap.
     */
    private void doIdentity() {
        saveCustomTrace("p00060001");
        String userName = edtName.getEditText().getText().toString();
        if (!UserUtils.verifyUserName(userName)) {
            edtName.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        if (currentCompany == null) {
            tvAutoComplete.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        // Guards against text edited after selection but before the debounced chain has cleared
        // currentCompany.
        if (!TextUtils.equals(currentCompany.name, tvAutoComplete.getEditableText().toString())) {
            tvAutoComplete.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        if (administrator == null) {
            edtAdmin.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }
        // The administrator object alone is not enough; the field must also show text.
        if (TextUtils.isEmpty(edtAdmin.getEditText().getText().toString())) {
            edtAdmin.setIsError(true);
            getToast(R.string.toast_check_input).showWarning();
            return;
        }

        //认证申请
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("userName", userName);
        params.put("entName", currentCompany.name);
        params.put("entId", currentCompany.id);
        // The server receives the chosen administrator's account id, together with the company's
        // name and id from the selected BCompany.
        params.put("applyUserId", administrator.getAccountId());
        OkGoUtil.postRequest(Urls.UPDATE_GUEST_INFO, params,
                new TypeToken<HttpResult<Boolean>>() {
                },
                new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean aBoolean) {
                        getToast(R.string.toast_success).showWarning();
                        // On success the result screen opens in state "1" and replaces this
                        // fragment on the stack.
                        startWithPop(IdentityResultFragment.newInstance("1", phone));
                    }

                    @Override
                    public void _onError(ApiException exception) {
                        getToast(R.string.toast_fail).showWarning();
                    }
                });
    }
}
