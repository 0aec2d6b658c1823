/*
 * Declares a constant, a protected and four private fields, three private int message codes and
 * three methods with empty bodies; nothing in the class reads or writes any of its fields.
 */
package cn.evledex.thinkdrive.ui.codestyle;

/**
 * 这是个Java 类示例
 * 
 */
public class SampleCode {

    public final static String ACTION_MAIN = "android.intent.action.MAIN";

    /** 受保护的成员变量 */
    protected Object mObject0;

    /** 私有变量，没有前后要加_， 或者建议使用 this.mSecond 显示引用 */
    private Object mSecond;

    private Object mThird;

    private Object mFourth;

    private Object mFifth;

    public void doSomething(int first, float second, String three) {
    }

    protected void doSomething() {
    }

    /**
     * The three codes are distinct (0, 0x01 and 0x02), so they can be told apart in a switch.
     */
    private static final int MSG_AUTH_NONE = 0;

    private static final int MSG_AUTH_SUCCESS = 0x01;

    private static final int MSG_AUTH_FAILED = 0x02;

    private void doSomethingInternal(int first, float second) {
    }

}
