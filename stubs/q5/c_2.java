/*
 * Stand-in for the app's renamed copy of an image loader's display options (shaped like
 * Universal-Image-Loader's DisplayImageOptions); it hands on to that library's options.
 */
package q5;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

    public final DisplayImageOptions options;

    c_2(b_2 builder) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(builder.a)
                .showImageForEmptyUri(builder.b)
                .showImageOnFail(builder.c)
                .cacheInMemory(builder.d)
                .cacheOnDisk(builder.e)
                .considerExifParams(builder.f)
                .resetViewBeforeLoading(builder.i)
                .build();
    }
}
