/*
 * Supplies SQL statements that each add one column to an existing table, grouped into numbered
 * static methods. Each call builds a new list holding its statements in the order they are
 * written. No statement gives the new column a default value, so existing rows hold NULL in it.
 */
package cn.evledex.thinkdrive.logic.upgrade.script;

import java.util.ArrayList;
import java.util.List;

public class DbUpgradeScriptUtil {

    public static List<String> getDbScript_58(){
        // Each call returns a fresh list, so a caller that changes it does not affect later calls.
        List<String> list=new ArrayList<>();
        String sql="alter table t_remote_file add column pic_download_url text";
        list.add(sql);
        String sql2="alter table t_file_transfer add column is_hidden integer";
        list.add(sql2);
        return list;
    }

    public static List<String> getDbScript_67(){
        List<String> list=new ArrayList<>();
        String sql="alter table t_group_info add column discuss_count integer";
        list.add(sql);
        return list;
    }

    public static List<String> getDbScript_5001(){
        List<String> list=new ArrayList<>();
        String sql="alter table t_user_info add column messagebox_url text";
        list.add(sql);
        return list;
    }

    public static List<String> getDbScript_5002() {
        List<String> list=new ArrayList<>();
        String sql = "alter table t_user_info add column pass_security_flag text";
        list.add(sql);
        String sql2 = "alter table t_user_info add column rules text";
        list.add(sql2);
        return list;
    }
}
