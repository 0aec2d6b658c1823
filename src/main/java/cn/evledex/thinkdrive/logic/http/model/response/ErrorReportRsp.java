/*
 * Serializable response type with no fields besides its serial version.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;

public class ErrorReportRsp implements Serializable{

    private static final long serialVersionUID = 1L;

}
