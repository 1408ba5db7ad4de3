/*
 * Bundles a method name, an integer result and a list of GroupImageData. All three are set by the
 * only constructor and can later be replaced through setters.
 */
package kr.co.daldetor.commander2.message.data;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class GroupImageDataList {
    public GroupImageDataList(String method, int result, List<GroupImageData> datas) {
        this.method = method;
        this.result = result;
        this.datas = datas;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * method and result are protected, while datas is private and reachable only through its
     * accessors.
     */
    protected String method;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    protected int result;

    public List<GroupImageData> getDatas() {
        return datas;
    }

    public void setDatas(List<GroupImageData> datas) {
        this.datas = datas;
    }

    private List<GroupImageData> datas;

    /**
     * The list is passed through ArrayUtils.toString, which accepts a null list without throwing.
     */
    @Override
    public String toString() {

        return "GroupImageDataList{" +
                "method='" + method + '\'' +
                ", result=" + result +
                ", data=" + ArrayUtils.toString(datas) +
                '}';
    }
}
