package fenralix.app;

import multipart.MultipartBody;

/**
 * The multipart body the inquiry screen sends.
 */
public final class MultipartBodyImpl extends MultipartBody {
}
