/*
 * Keeps up to three recent accounts in memory and in SharedPreferences, most recent first. uidList
 * and userList are parallel: the same index holds a uid and its UserBean, and every change updates
 * both. On disk, an index file stores the count and the uids under keys "0", "1" and "2", while
 * each account's fields live in a separate preferences file named by its uid. init must run before
 * any other method, because it sets the context and creates both lists.
 */
package com.alnelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnelor.HRGGameApplication;
import com.alnelor.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class AccountUtil {

    private static final String TAG = "AccountUtil";

    /**
     * Name of the index file; each per-user file uses the uid itself as its name.
     */
    private static final String SP_USER_RECORD = "sp_hrg_user_index";
    private static final String SP_UID = "uid";
    private static final String SP_EMAIL = "email";
    private static final String SP_PASSWORD = "password";
    private static final String SP_THIRD_USER_NAME = "third_user_name";
    private static final String SP_ENABLED = "enable";
    private static final String SP_BIND_EMAIL = "bind_email";
    private static final String SP_ACCOUNT_TYPE = "account_type";

    /**
     * Cap on remembered accounts; switchAccount evicts the last entry once this size is reached.
     */
    private static final int MAX_RECORDS_COUNT = 3;

    private Context context;

    private List<String> uidList;
    private List<UserBean> userList;

    private static volatile AccountUtil instance;

    private AccountUtil() {
    }

    /**
     * Takes the lock on every call, not only the first, then returns the single shared instance.
     */
    public static AccountUtil getInstance() {
        synchronized (AccountUtil.class) {
            if (instance == null) {
                instance = new AccountUtil();
            }
        }
        return instance;
    }

    public void init() {
        context = HRGGameApplication.getAppContext();
        uidList = new ArrayList<String>(MAX_RECORDS_COUNT);
        userList = new ArrayList<UserBean>(MAX_RECORDS_COUNT);
        loadUserList();
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    /**
     * The uid must be in the list: an unknown uid gives index -1, which List.get rejects with an
     * IndexOutOfBoundsException.
     */
    public UserBean getUserBean(String uid) {
        int index = uidList.indexOf(uid);
        return userList.get(index);
    }

    public boolean existAccount() {
        return uidList.size() > 0;
    }

    /**
     * Index 0 is the most recently switched-to account; check existAccount first, because an empty
     * list throws here.
     */
    public UserBean getCurrentUser() {
        return userList.get(0);
    }

    public int getAccountType(String uid) {
        int index = uidList.indexOf(uid);
        // Unknown uids fall back to type 0 instead of throwing.
        return index < 0 ? 0 : userList.get(index).getAccountType();
    }

    public boolean hasBindEmail(UserBean userBean) {
        return userBean.getBindEmail() == 1;
    }

    /**
     * Types 0 and 1 show the email, while 2 and 3 show a Facebook or Google label with the
     * third-party name; any other type yields an empty string.
     */
    public String getDisplayName(UserBean userBean) {
        String displayName = "";
        switch (userBean.getAccountType()) {
            case 0:
            case 1:
                displayName = userBean.getEmail();
                break;
            case 2:
                displayName = "Facebook ID:" + userBean.getThirdUserName();
                break;
            case 3:
                displayName = "Google ID:" + userBean.getThirdUserName();
                break;
        }
        return displayName;
    }

    /**
     * Puts the account at index 0. Example: switching to D with [A, B, C] drops C from both lists
     * and clears C's file, giving [D, A, B]; switching to C instead gives [C, A, B] and removes
     * nothing. The index file and the user's own file are rewritten on every call.
     */
    public void switchAccount(UserBean userBean) {
        String uid = userBean.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "switch account, index = " + index);
        if (-1 == index) {
            // Evict the oldest record when the list is full
            if (uidList.size() == MAX_RECORDS_COUNT) {
                userList.remove(MAX_RECORDS_COUNT - 1);
                String removeUid = uidList.remove(MAX_RECORDS_COUNT - 1);
                removeUserFromSP(removeUid);
            }
            uidList.add(0, uid);
            userList.add(0, userBean);
        } else if (index >= 0) {
            uidList.remove(index);
            uidList.add(0, uid);
            userList.remove(index);
            userList.add(0, userBean);
        }
        saveUidListToSP();
        saveUserBeanToSP(userBean);
    }

    /**
     * Replaces the stored bean in place without changing the order; an unknown uid is only logged.
     */
    public void updateAccount(UserBean userBean) {
        String uid = userBean.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "update account, index = " + index);
        if (index == -1) {
            Logger.debug(TAG, "update account fail, account not exist");
        } else {
            userList.set(index, userBean);
            saveUserBeanToSP(userBean);
        }
    }

    private void loadUserList() {
        SharedPreferences sp = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
        // A missing index file gives count 0, so both lists stay empty.
        int count = sp.getInt("count", 0);
        Logger.debug(TAG, "load user list, count = " + count);
        for (int i = 0; i < count; i++) {
            String uid = sp.getString(String.valueOf(i), "");
            uidList.add(uid);

            UserBean userBean = loadUserBeanFormSP(uid);
            userList.add(userBean);
        }
    }

    private UserBean loadUserBeanFormSP(String spName) {
        Logger.debug(TAG, "load user from sp");
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Missing values get defaults: uid "-1", empty strings, -1 for the enable and bind flags,
        // and account type 0.
        String uid = sp.getString(SP_UID, "-1");
        String email = sp.getString(SP_EMAIL, "");
        String password = sp.getString(SP_PASSWORD, "");
        String thirdUserName = sp.getString(SP_THIRD_USER_NAME, "");
        int enable = sp.getInt(SP_ENABLED, -1);
        int bindEmail = sp.getInt(SP_BIND_EMAIL, -1);
        int accountType = sp.getInt(SP_ACCOUNT_TYPE, 0);

        return new UserBean(uid, email, password, thirdUserName, enable, bindEmail, accountType);
    }

    private void saveUserBeanToSP(UserBean userBean) {
        Logger.debug(TAG, "save user to sp");
        SharedPreferences sp = context.getSharedPreferences(userBean.getUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_UID, userBean.getUid());
        editor.putString(SP_EMAIL, userBean.getEmail());
        editor.putString(SP_PASSWORD, userBean.getPassword());
        editor.putString(SP_THIRD_USER_NAME, userBean.getThirdUserName());
        editor.putInt(SP_ENABLED, userBean.getEnabled());
        editor.putInt(SP_BIND_EMAIL, userBean.getBindEmail());
        editor.putInt(SP_ACCOUNT_TYPE, userBean.getAccountType());
        // commit writes synchronously, so the file is saved by the time this returns.
        editor.commit();
    }

    private void removeUserFromSP(String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    private void saveUidListToSP() {
        SharedPreferences sp = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first drops keys left over from a longer earlier list before the current order
        // is written.
        editor.clear();

        int count = uidList.size();
        editor.putInt("count", count);
        Logger.debug(TAG, "save uid list to sp, count = " + count);
        for (int i = 0; i < count; i++) {
            editor.putString(String.valueOf(i), uidList.get(i));
        }
        editor.commit();
    }
}
