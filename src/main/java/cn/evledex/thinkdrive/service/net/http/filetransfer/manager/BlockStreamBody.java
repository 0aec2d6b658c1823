/*
 * Multipart body part that streams one block of a file and hands the actual byte writing to an
 * UploadHttpResponseHandler.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadHttpResponseHandler;
import org.apache.http.entity.mime.content.AbstractContentBody;

import java.io.File;
import java.io.OutputStream;

public class BlockStreamBody extends AbstractContentBody
{

    private File file = null;
    
    private long startOffset = 0;
    
    private long totalSize = 0;
    
    private UploadHttpResponseHandler uploadHttpResponseHandler = null;
    
    private long blockSize = -1;

    public BlockStreamBody(final String mimeType)
    {
        super(mimeType);
    }

    public BlockStreamBody(final UploadHttpResponseHandler uploadHttpResponseHandler, final File file, long startOffset, long blockSize)
    {
        this("application/octet-stream");
        this.file = file;
        this.startOffset = startOffset;
        // The file length is read once here, so later growth of the file does not change
        // getContentLength; file must not be null for this constructor.
        this.totalSize = this.file.length();
        this.uploadHttpResponseHandler= uploadHttpResponseHandler;
        this.blockSize = blockSize;
    }
    
    @Override
    public String getFilename()
    {
        return file != null ? file.getName() : null;
    }
    

    @Override
    public void writeTo(final OutputStream out)
    {
        // Without a handler, as after the mimeType-only constructor, nothing is written.
        if(uploadHttpResponseHandler != null)
        {
            uploadHttpResponseHandler.writeTo(out, file, startOffset, blockSize);
        }
        
    }
    
    @Override
    public String getCharset()
    {
        return "UTF-8";
    }
    
    @Override
    public String getTransferEncoding()
    {
        return "binary";
    }

    /**
     * 未指定分块大小时为从起始偏移到文件末尾的长度
     */
    @Override
    public long getContentLength()
    {
        // Example: a 10,000-byte file at offset 4,000 gives 6,000 when blockSize is -1, or 2,048
        // when blockSize is 2,048.
        return blockSize == -1 ? totalSize - startOffset : blockSize;
    }

}
