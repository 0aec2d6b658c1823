/*
 * Concrete BaseResponse subclass that adds nothing beyond its serialVersionUID.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

public class DefaultResponse extends BaseResponse 
{
    private static final long serialVersionUID = 1L;

}
