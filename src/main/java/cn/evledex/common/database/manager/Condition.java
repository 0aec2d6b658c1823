/*
 * Turns a map of column names to string values into an SQL where clause with ? placeholders and
 * the matching argument array. Both are built once in the constructor and then only read through
 * the getters.
 */
package cn.evledex.common.database.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Condition {
    final BaseDao<?,?> dao;

    private String whereClause;
    private String[] whereArgs;

    @SuppressWarnings("rawtypes")
    public Condition(BaseDao<?,?> dao, Map keyValues){
        this.dao = dao;

        List<String> listWhereArgs = new ArrayList<String>();
        StringBuilder sb = new StringBuilder("");
        // Starts with 1=1 so that every condition can be prefixed with "and". A map with no usable
        // entries still gives a clause that matches all rows.
        sb.append(" 1=1 ");

        Set<Object> keys = keyValues.keySet();
        Iterator iter = keys.iterator();
        while(iter.hasNext()){
            // Keys and values are cast to String, so an entry of any other type throws
            // ClassCastException.
            String key = (String)iter.next();
            String valueStr = (String)keyValues.get(key);
            // Null values add neither a placeholder nor an argument, which keeps the two aligned.
            // For {name=a, age=null} the clause is " 1=1  and name = ?" and the args are [a].
            if(valueStr != null){
                sb.append(" and "+key+" = ?");
                listWhereArgs.add(valueStr);
            }
        }

        whereClause = sb.toString();
        whereArgs = listWhereArgs.toArray(new String[listWhereArgs.size()]);
    }

    /**
     * @return the whereClause
     */
    public final String getWhereClause()
    {
        return whereClause;
    }

    /**
     * @return the whereArgs
     */
    public final String[] getWhereArgs()
    {
        return whereArgs;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        return "Condition [whereClause=" + whereClause + ", whereArgs="
                + Arrays.toString(whereArgs) + "]";
    }
}
