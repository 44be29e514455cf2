/*
 * Receives each HttpRequest reply body together with its attached callback parameter.
 */
package top.norrelix.interfaces;

import top.norrelix.bean.HttpResult;

public interface OnResponseCallBack {
    void onResponse(HttpResult result);
}
