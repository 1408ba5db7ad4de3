/*
 * Holds the reply parsed from RequestSMSApiService.requestSMS and passed to the presenters'
 * receiveSMS callbacks. Each field has a plain getter and setter with no validation, and toString
 * turns the object into a log line.
 */
package kr.co.daldetor.commander2.auth.datas;

public class SMSAuthVO {

    private String method;
    /**
     * result is a primitive int, so it stays 0 when nothing sets it, while the String fields stay
     * null.
     */
    private int result;
    private String auth_code;
    private String request_data;
    private String req_url;
    private String send_number;
    private String company_phone_number;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getRequest_data() {
        return request_data;
    }

    public void setRequest_data(String request_data) {
        this.request_data = request_data;
    }

    public String getReq_url() {
        return req_url;
    }

    public void setReq_url(String req_url) {
        this.req_url = req_url;
    }

    public String getSend_number() {
        return send_number;
    }

    public void setSend_number(String send_number) {
        this.send_number = send_number;
    }

    public String getCompany_phone_number() {
        return company_phone_number;
    }

    public void setCompany_phone_number(String company_phone_number) {
        this.company_phone_number = company_phone_number;
    }

    @Override
    public String toString() {
        // auth_code is left out of this string, so the log lines that print this object never show
        // the code.
        return "SMSAuthVO{" +
                "method='" + method + '\'' +
                ", result=" + result +
                ", request_data='" + request_data + '\'' +
                ", req_url='" + req_url + '\'' +
                ", send_number='" + send_number + '\'' +
                ", company_phone_number='" + company_phone_number + '\'' +
                '}';
    }
}
