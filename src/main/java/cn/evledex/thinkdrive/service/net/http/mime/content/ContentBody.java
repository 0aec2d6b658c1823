/*
 * Extends the library's content descriptor with writing the body to an output stream and reporting
 * its file name.
 */
package cn.evledex.thinkdrive.service.net.http.mime.content;

import org.apache.http.entity.mime.content.ContentDescriptor;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    /**
     * 将内容写入输出流
     */
    void writeTo(OutputStream out) throws IOException;
    
    /**
     * 返回文件名称
     */
    String getFilename();
    
}
