/*
 * Shows the accounts saved on the device in a dropdown list and lets the user pick one, then
 * either bind an email or change the password for it, or log in with it. The chosen account sits
 * in selectedUser, which sets the account field text, the bind tip, the bind button label and
 * which login route enterGame takes. onCreate runs init, which builds the views and selects
 * AccountUtil's current user, and then loadUserList fills the dropdown. Every login route closes
 * all SDK screens through finishAll on success and shows the error code on failure. loginType
 * records which third-party flow was started, so that onActivityResult can pass the result to the
 * matching SDK.
 */
package com.alnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelor.HRGGameSDK;
import com.alnelor.adapter.AccountMenuAdaper;
import com.alnelor.bean.SDKConfig;
import com.alnelor.bean.UserBean;
import com.alnelor.behavior.AccountLogin;
import com.alnelor.callback.UICallback;
import com.alnelor.constants.Type;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.utils.AccountUtil;
import com.alnelor.view.HRGEditText;

import java.util.ArrayList;
import java.util.List;

public class AccountMenuActivity extends BaseActivity {
    /**
     * Backs the adapter. loadUserList fills it, and list clicks look items up by position.
     */
    private List<UserBean> dataArray;
    private AccountMenuAdaper adapter;
    private ListView listAccount;
    private HRGEditText edtAccount;
    private TextView txtBindAccount;
    private TextView txtBindTips;
    /**
     * The account the screen shows. It starts as AccountUtil's current user, is replaced on each
     * list click, and is read by the bind and login actions.
     */
    private UserBean selectedUser;

    /**
     * Stays 0 until googleLogin or facebookLogin sets it. onActivityResult reads it to route
     * results.
     */
    private int loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hrg_activity_account_menu);

        // Must run before loadUserList, because init creates dataArray and the adapter that
        // loadUserList fills.
        init();

        loadUserList();
    }

    private void init() {
        //返回
        LinearLayout layoutBack = findViewById(R.id.hrg_common_layout_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //帮助
        LinearLayout layoutHelp = findViewById(R.id.hrg_common_layout_help);
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });

        dataArray = new ArrayList<>();
        adapter = new AccountMenuAdaper(mActivity, dataArray);

        listAccount = findViewById(R.id.hrg_account_menu_list_account);
        listAccount.setAdapter(adapter);
        listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataArray directly because the adapter was built over that
                // same list.
                setSelectedUser(dataArray.get(position));

                // Hides the list after a pick. Tapping the account field shows it again.
                listAccount.setVisibility(View.INVISIBLE);
            }
        });

        edtAccount = findViewById(R.id.hrg_account_menu_edt_account);
        edtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals a hidden list. Tapping while the list is shown does nothing.
                if (listAccount.getVisibility() == View.INVISIBLE) {
                    listAccount.setVisibility(View.VISIBLE);
                }
            }
        });
        txtBindTips = findViewById(R.id.hrg_account_menu_txt_bind_tips);
        txtBindAccount = findViewById(R.id.hrg_account_menu_txt_bind_account);
        txtBindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccountOrChangePassword();
            }
        });

        TextView txtEnterGame = findViewById(R.id.hrg_account_menu_txt_enter_game);
        txtEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterGame();
            }
        });

        TextView txtChangeAccount = findViewById(R.id.hrg_account_menu_txt_change_account);
        txtChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an active session, the user is logged out and every SDK screen closes.
                // Otherwise the login screen opens on top of this one.
                if (SDKConfig.getInstance().isLogined()){
                    HRGGameSDK.getInstance().logout();
                    finishAll();
                } else {
                    startActivity(LoginActivity.class);
                }

            }
        });

        // Must come after txtBindTips and txtBindAccount are found, since setSelectedUser writes
        // to both.
        setSelectedUser(AccountUtil.getInstance().getCurrentUser());
    }

    //加载账号列表
    private void loadUserList() {
        List<UserBean> userList = AccountUtil.getInstance().getUserList();

        // A null or empty list leaves the dropdown empty and skips the refresh.
        if (userList == null || userList.size() == 0) {
            return;
        }

        for (UserBean user : userList) {
            dataArray.add(user);
        }

        // Needed because the adapter was created over dataArray before any items were added.
        adapter.notifyDataSetChanged();
    }

    private void setSelectedUser(UserBean user) {
        selectedUser = user;

        edtAccount.setText(AccountUtil.getInstance().getDisplayName(user));

        // An account with an email bound shows the has-bind text followed by ":", a newline and
        // the email, and the button reads change password. Otherwise it shows the bind prompt and
        // the bind label.
        boolean hasBindEmail = AccountUtil.getInstance().hasBindEmail(user);
        if (hasBindEmail) {
            String tips = getResources().getString(R.string.hrg_account_menu_bind_tips_has_bind);
            tips += ":\n" + user.getEmail();

            txtBindTips.setText(tips);
            txtBindAccount.setText(R.string.hrg_account_menu_change_password);
        } else {
            txtBindTips.setText(R.string.hrg_account_menu_bind_tips);
            txtBindAccount.setText(R.string.hrg_account_menu_bind_account);
        }
    }

    private void bindAccountOrChangePassword() {
        // Uses the same hasBindEmail test as setSelectedUser, so the destination matches the
        // button label. The uid is passed under each target screen's own KEY_UID.
        if (AccountUtil.getInstance().hasBindEmail(selectedUser)) {
            Bundle bundle = new Bundle();
            bundle.putString(ChangePasswordActivity.KEY_UID, selectedUser.getUid());
            startActivity(ChangePasswordActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(BindEmailActivity.KEY_UID, selectedUser.getUid());
            startActivity(BindEmailActivity.class, bundle);
        }
    }

    private void enterGame() {
        // With a session already active, the screen just closes and no login request is made.
        if (SDKConfig.getInstance().isLogined()){
            //已登录，直接关闭
            finishAll();
        } else {

            // 账号类型：0 游客，1 Email，2 Facebook，3 Google
            switch (selectedUser.getAccountType()) {
                case Type.Account.GUEST:
                    guestLogin();
                    break;
                case Type.Account.EMAIL:
                    emailLogin();
                    break;
                case Type.Account.FACEBOOK:
                    facebookLogin();
                    break;
                case Type.Account.GOOGLE:
                    googleLogin();
                    break;
                // Other account types start no login, and the screen stays open.
                default:
                    break;
            }
        }

    }

    //邮件登录
    private void emailLogin() {
        //将保存的密码用"|"拼接两次后提交
        String compatPassword = selectedUser.getPassword() + "|" + selectedUser.getPassword();

        // The stored password is submitted joined to itself with "|". For example, a stored "abc"
        // is sent as "abc|abc".
        AccountLogin.emailLogin(selectedUser.getEmail(), compatPassword, new UICallback() {
            @Override
            public void onResult(ErrorCode code, String msg) {
                // Success closes every SDK screen. Failure shows the error and keeps this screen,
                // so the user can try again.
                if (code == ErrorCode.SUCCESS) {
                    finishAll();
                } else {
                    showTips(code);
                }
            }
        });
    }

    //游客登录
    private void guestLogin() {
        AccountLogin.guestLogin(new UICallback() {
            @Override
            public void onResult(ErrorCode code, String msg) {
                if (code == ErrorCode.SUCCESS) {
                    finishAll();
                } else {
                    showTips(code);
                }
            }
        });
    }

    // Google登录
    private void googleLogin() {
        // Set before the flow starts, so that the activity result it produces later reaches
        // GoogleSDK.
        loginType = Type.Account.GOOGLE;
        AccountLogin.googleLogin(mActivity, new UICallback() {
            @Override
            public void onResult(ErrorCode code, String msg) {
                if (code == ErrorCode.SUCCESS) {
                    finishAll();
                } else {
                    showTips(code);
                }
            }
        });
    }

    //Facebook登录
    private void facebookLogin() {
        // Set before the flow starts, so that the activity result it produces later reaches
        // FacebookSDK.
        loginType = Type.Account.FACEBOOK;
        AccountLogin.facebookLogin(mActivity, new UICallback() {
            @Override
            public void onResult(ErrorCode code, String msg) {
                if (code == ErrorCode.SUCCESS) {
                    finishAll();
                } else {
                    showTips(code);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If neither third-party login was started here, the result goes no further than super.
        if (loginType == Type.Account.GOOGLE) {
            GoogleSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == Type.Account.FACEBOOK) {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        }
    }
}
