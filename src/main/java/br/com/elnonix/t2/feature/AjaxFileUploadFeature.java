/*
 * Saves a raw upload body sent by Ajax to disk and answers with a JSON-like reply. The original
 * name comes from the X-File-Name header, and only its extension is kept. The file is stored under
 * a year/month/day folder with a random UUID name, inside the repository path from configuration,
 * or in the user's home directory if none is set. The reply joins the stored relative path and the
 * original name with a pipe. The feature name is fixed instead of being taken from the class name.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.ServletInterface;
import br.com.elnonix.t2.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class AjaxFileUploadFeature extends AbstractFeature {

    @Override
    public void run() {
        model.setShown(true);
        PrintWriter writer = null;
        
        InputStream is = null;
        FileOutputStream fos = null;

        HttpServletRequest request = ctx.getServletRequest();
        HttpServletResponse response = ctx.getHttpServletResponse();
        
        try {
            // The writer is taken before any work, so the success reply and both failure replies
            // can use it.
            writer = response.getWriter();
        } catch (IOException ignore) {}

        String filename = request.getHeader("X-File-Name");

        // Base name of the file, without the extension.
        filename.substring(0, Math.max(0, filename.lastIndexOf(".")));
        // The text after the last dot is the extension, so "report.final.pdf" gives "pdf". A name
        // without a dot gives lastIndexOf -1, so the whole name becomes the extension.
        String ext = filename.substring(filename.lastIndexOf(".") + 1);

        // Ignorando o nome do arquivo para salvar o arquivo usando um id.
        UUID randomName = UUID.randomUUID();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // The stored name is relative to the repository, for example a date path followed by
        // "/3f2a...-....pdf". It is the first part of the reply.
        String newFilename = sdf.format(new Date()) + "/" + randomName.toString() + "." + ext;

        try {
            File file = new File(Config.getInstance().getParameter("RT.FILE_REPOSITORY.PATH", System.getProperty("user.home")) + "/" + newFilename);
            // This creates the date folders, which do not yet exist for the first upload of a day.
            file.getParentFile().mkdirs();
            
            is = request.getInputStream();
            fos = new FileOutputStream(file);
            // The whole request body is the file content; no multipart parsing is done.
            IOUtils.copy(is, fos);

            response.setStatus(200);
            // jsString escapes the combined "stored|original" text so it fits inside the
            // single-quoted value.
            writer.print("{success: true, file: '" + ServletInterface.jsString(newFilename + "|" + filename) + "'}");
        } catch (FileNotFoundException ex) {
            response.setStatus(500);
            writer.print("{success: false}");
        } catch (IOException ex) {
            response.setStatus(500);
            writer.print("{success: false}");
        } finally { 
            // Both streams are closed whether or not the copy succeeded, and errors while closing
            // are ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {}
        }

        writer.flush();
        writer.close();
    }

    /**
     * Returns the MD5 digest of the name's bytes (platform charset) as lowercase hex. Leading
     * zeros are dropped, because BigInteger.toString does not pad.
     */
    private String md5(String filename) {
        String file = "";
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        BigInteger hash = new BigInteger(1, md.digest(filename.getBytes()));
        file = hash.toString(16);

        return file;
    }

    @Override
    public void initForm() {}

    @Override
    public String getShortCutKey() {
        return null;
    }

    @Override
    public String getDefaultTitle() {
        return null;
    }

    @Override
    public String getFeatureName() {
        // Fixed name, so requests can address this feature as "_UPLOAD" whatever the subclass is
        // called.
        return "_UPLOAD";
    }

}
