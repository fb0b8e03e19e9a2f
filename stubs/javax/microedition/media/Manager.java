/*
 * Stand-in for the phone's media system: javax.microedition.media.Manager. MicroEmulator's own
 * Manager returns no working player, so this one, compiled with the project, comes first on the
 * classpath. It makes no sound: SilentPlayer reads the media's real length (and a video's size)
 * and runs a clock. Only the members the project calls.
 */
package javax.microedition.media;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    private static final String[][] TYPES = {
        {".wav", "audio/x-wav"}, {".au", "audio/basic"}, {".aif", "audio/x-aiff"}, {".aiff", "audio/x-aiff"},
        {".mid", "audio/midi"}, {".midi", "audio/midi"}, {".3gp", "video/3gpp"}};

    private Manager() {
    }

    /** Opens a file:///path locator; the content type comes from the file's extension. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("file://")) {
            throw new MediaException("unsupported locator: " + locator);
        }
        String path = locator.substring(7);
        for (String[] type : TYPES) {
            if (path.toLowerCase().endsWith(type[0])) {
                return createPlayer(new FileInputStream(path), type[1]);
            }
        }
        throw new MediaException("unknown content type: " + path);
    }

    /** Reads the whole stream as media of the given content type and closes it. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        try {
            return new SilentPlayer(stream.readAllBytes(), type);
        } finally {
            stream.close();
        }
    }
}
