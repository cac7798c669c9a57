/*
 * Fixes the generic adapter's item type to String and passes the context to its constructor,
 * adding nothing else.
 */
package service.jujutec.jucanbao.zxing.view;

import android.content.Context;

/**
 * 简单实现的 Adapter，如有其他需求可自己改写
 * */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
