package mcv.facepass.types;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A model file's bytes and its name.
 */
public class FacePassModel {
    public byte[] modelData;
    public String modelName;

    public FacePassModel(byte[] modelData, String modelName) {
        this.modelData = modelData;
        this.modelName = modelName;
    }

    /**
     * Reads the asset of that name; null when it can't be read.
     */
    public static FacePassModel initModel(AssetManager assets, String modelName) {
        try (InputStream in = assets.open(modelName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new FacePassModel(out.toByteArray(), modelName);
        } catch (IOException e) {
            return null;
        }
    }
}
