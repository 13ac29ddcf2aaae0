/*
 * Mutable result holder: every factory goes through create, which sets the code and the payload
 * and leaves arg1 at 0.
 */
package org.zalvoria.lib.rxjava;

/**
 * 异步任务的结果: what 为结果码, obj 为数据或错误信息
 * 251658241 无网络, 251658242 HTTP失败, 251658243 转换失败, 251658244 超时,
 * 251658245 成功, 251658246 业务错误, 251658247 接口错误
 */
public class TransferObject {

    public int what;

    public int arg1;

    public Object obj;

    public static TransferObject create(int what, Object obj) {
        TransferObject tor = new TransferObject();
        tor.what = what;
        tor.obj = obj;
        return tor;
    }

    public static TransferObject success(Object obj) {
        return create(251658245, obj);
    }

    public static TransferObject errorNetwork() {
        return create(251658241, "网络连接错误");
    }

    public static TransferObject error(String msg) {
        // The message goes into obj unchanged, null included.
        return create(251658246, msg);
    }
}
