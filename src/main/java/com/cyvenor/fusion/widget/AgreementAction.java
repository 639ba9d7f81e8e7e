/*
 * Holds a button caption, an integer action code and a string parameter map, built directly or
 * from JSON through parse and fromJson. parse returns null when the text is not valid JSON.
 * Parameters are stored only when the action is zero or more, and getParams always hands back a
 * fresh copy, so callers cannot change the stored map.
 */
package com.cyvenor.fusion.widget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【功】: 可点击链接传入参数封装
 */
public class AgreementAction {

    private static final String TAG = AgreementAction.class.getSimpleName();
    private String caption = "";
    /**
     * Stays -1 until setActionParams runs; fromJson passes optInt's result, which is 0 when the
     * "action" key is missing, so parsing {"caption":"OK"} gives action 0.
     */
    private int action = -1;
    private HashMap<String, String> params;

    public AgreementAction() {
    }

    public AgreementAction(String caption) {
        this.caption = caption;
    }

    public static AgreementAction parse(String json) {
        AgreementAction agreementAction = null;
        try {
            agreementAction = AgreementAction.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            // 忽略错误，给客户端返回空
        }
        return agreementAction;
    }

    public static AgreementAction fromJson(JSONObject jsonInfo) {
        String caption = jsonInfo.optString("caption", "");
        int action = jsonInfo.optInt("action");
        AgreementAction actionInfo = new AgreementAction(caption);
        // The map passed here is always empty, so a parsed action has a non-null but empty
        // parameter map whenever its action is zero or more.
        actionInfo.setActionParams(action, new HashMap<String, String>());
        return actionInfo;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * For an action of zero or more, the given entries are merged into the stored map, with later
     * keys overwriting equal ones, so params must be non-null then. A negative action is stored
     * but its map argument is ignored.
     */
    public void setActionParams(int action, Map<String, String> params) {
        this.action = action;
        if (this.action >= 0) {
            if (this.params == null) {
                this.params = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public int getAction() {
        return action;
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> cloneParams = new HashMap<>();
        // 动作小于0时没有参数
        if (this.params != null) {
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                cloneParams.put(entry.getKey(), entry.getValue());
            }
        }
        return cloneParams;
    }
}
