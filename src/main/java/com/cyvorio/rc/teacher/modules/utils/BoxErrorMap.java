/*
 * Turns server error codes into hint text for the user, and some codes also start an action in the
 * app. getErrorHint first handles a few codes: it returns the server message, starts a version
 * check, logs out, or broadcasts an error dialog. It then looks up fixed text in a table that the
 * constructor fills once. Any code that is not in the table, or has empty text, gets a generic
 * network-error hint.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.solsabex.framework.error.ErrorMap;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;
import com.cyvorio.rc.teacher.modules.services.update.UpdateService;

import java.util.HashMap;

public class BoxErrorMap implements ErrorMap {
    /**
     * A table from code to fixed hint text; it is filled in the constructor before getErrorHint
     * can be called.
     */
    private HashMap<String, String> mErrorMessages = null;

    public BoxErrorMap() {
        initErrorMessages();
    }

    @Override
    public String getErrorHint(String code, String message) {
        // For code 10002, a non-empty server message is returned as it is. With an empty message,
        // the code falls through to the table, which has no 10002 entry, so the generic hint is
        // returned.
        if (TextUtils.equals("10002", code) && !TextUtils.isEmpty(message)) {
            return message;
        } else if ("10005".equals(code)) {
            // Starts a version check, then still continues to the lookup; 10005 is not in the
            // table, so the result is the generic hint.
            UpdateService updateService = (UpdateService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_update");
            updateService.checkVersion(true, null);
        } else if ("20003".equals(code)) {
            LoginService loginService = (LoginService) BaseApp.getAppContext().
                    getSystemService("com.knownbox.wb.teacher_login_service");
            // On an invalid token, logs out only if a user is logged in; the lookup then returns
            // the token-error text.
            if (loginService.isLogin()) {
                loginService.logout(null);
            }
        } else if ("90000".equals(code)) { // 展示dialog 错误
            // Broadcasts the server message for an error dialog; 90000 is not in the table, so the
            // caller still receives the generic hint.
            Intent intent = new Intent("com.cyvorio.rc.action_error_dialog");
            intent.putExtra("description",message);
            MsgCenter.sendBroadcast(intent);
        }

        // A missing code or an empty value both lead to the generic hint below.
        String realMessage = mErrorMessages.get(code);
        if (TextUtils.isEmpty(realMessage)) {
            return "网络连接异常，请稍候再试!";
        }
        return realMessage;
    }

    /**
     * Codes are compared as strings; 20019 and 20024 map to the same text.
     */
    private void initErrorMessages() {
        mErrorMessages = new HashMap<String, String>();
        mErrorMessages.put("10001", "服务器错误");
        mErrorMessages.put("10003", "操作无权限");
        mErrorMessages.put("10004", "不合法的请求");
        mErrorMessages.put("20000", "参数错误");
        mErrorMessages.put("20001", "用户名或者密码错误");
        mErrorMessages.put("20002", "手机号已注册");
        mErrorMessages.put("20003", "Token错误或失效");

        mErrorMessages.put("20004", "班级号错误");
        mErrorMessages.put("20005", "班级已经加入");
        mErrorMessages.put("20006", "密码错误，请重新填写");
        mErrorMessages.put("20007", "未加入班级");
        mErrorMessages.put("20008", "无关卡");
        mErrorMessages.put("20009", "关卡未开启");
        mErrorMessages.put("20010", "体力不足");
        mErrorMessages.put("20011", "关卡下没有题，自动开启此关，请选择下一关，此关不消耗体力");

        mErrorMessages.put("20012", "练习下没有题目");
        mErrorMessages.put("20013", "练习已经做过");
        mErrorMessages.put("20014", "被挑战者的排名发生了变化，请重新选择");
        mErrorMessages.put("20015", "被挑战者正在挑战中，请选择其他同学挑战");
        mErrorMessages.put("20016", "数据错误");
        mErrorMessages.put("20017", "被挑战者的排名发生了变化，本次挑战无效");
        mErrorMessages.put("20018", "时代还没有开启");
        mErrorMessages.put("20019", "手机号未注册");
        mErrorMessages.put("20020", "验证码已过期");
        mErrorMessages.put("20021", "验证码不正确");
        mErrorMessages.put("20022", "班级转移中，不能重复转移");
        mErrorMessages.put("20023", "班级已经关闭");
        mErrorMessages.put("20024", "手机号未注册");
        mErrorMessages.put("20025", "练习已删除");
        mErrorMessages.put("20026", "没有可用的体力卡");
        mErrorMessages.put("20027", "验证码错误");
        mErrorMessages.put("20028", "验证码发送失败");

        mErrorMessages.put("20060", "暂时无法删除该练习");
        mErrorMessages.put("20071", "班级下没有学生，不能开始比赛");
        mErrorMessages.put("20104", "练习册已存在");
        mErrorMessages.put("60001", "二维码已过期");

        mErrorMessages.put("70101", "对方已取消班级转让");
        mErrorMessages.put("70102", "对方已接收班级转让");
        mErrorMessages.put("70103", "对方已拒绝班级转让");
    }
}
