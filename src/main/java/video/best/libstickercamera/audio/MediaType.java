package video.best.libstickercamera.audio;

/**
 * Where the recorder's output goes: a file (MEDIA_RECORD) or a plain sink without a file (MEDIA_PUSH).
 */
public enum MediaType {
    MEDIA_RECORD, MEDIA_PUSH
}
