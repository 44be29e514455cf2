package top.norrelix.bean;

/**
 * Reply body of a request, with the parameter the caller attached to it.
 */
public class HttpResult {
    private final String result;
    private final Object param;

    public HttpResult(String result, Object param) {
        this.result = result;
        this.param = param;
    }

    public String getResult() {
        return result;
    }

    public Object getParam() {
        return param;
    }
}
