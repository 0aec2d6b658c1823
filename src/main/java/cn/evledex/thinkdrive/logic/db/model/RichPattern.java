package cn.evledex.thinkdrive.logic.db.model;

/**
 * 密码规则, read by Gson from UserInfo.rules. ruleId 1: minimum length, 2 and 3: patterns the
 * password must match, 4: a pattern it must not match.
 */
public class RichPattern {
    private int ruleId;
    /** 0: the rule is off */
    private int isCheck;
    private String ruleValue;

    public int getRuleId() {
        return ruleId;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getRuleValue() {
        return ruleValue;
    }
}
