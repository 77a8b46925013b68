/*
 * Layout inflater factory that turns fragment tags in XML layouts into fragment views owned by one
 * FragmentManager. A FragmentContainerView tag gets a container view directly. A name matching one
 * decoded string takes the fragment path, and every other name returns null. The fragment path
 * reads the class, id and tag attributes. It finds an existing fragment by id, then tag, then
 * parent container id, or else instantiates one, attaches it through a helper from the manager,
 * and returns the fragment's view. Labels and error messages are assembled from strings decoded
 * with keys from several seed providers.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

public class FragmentInflaterFactory implements LayoutInflater.Factory2 {
    /**
     * Set once, in the static block, from a decoded string.
     */
    public static final String TAG;
    public final FragmentManager fragmentManager;

    static {
        // SeedKeyE is combined with a fixed mask here, and ClientKeyProvider is XORed in below to
        // give the final short key.
        int key = SeedKeyE.key() ^ (0x184866dd ^ 0xe1fef8eb);
        TAG = EventTextDecoder.decodeLabel("", (short) (ClientKeyProvider.key() ^ key));
    }

    public FragmentInflaterFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (FragmentContainerView.class.getName().equals(name)) {
            return new FragmentContainerView(context, attrs, this.fragmentManager);
        }
        // Returning null for other names lets the inflater fall back to its other factories or its
        // default handling.
        if (!JsonKeyDecoder.decodeKey("", (short) (SeedKeyA.key() ^ 0x6136)).equals(name)) {
            return null;
        }

        // A class attribute with no namespace takes precedence over the styled android:name value.
        String classAttribute = attrs.getAttributeValue(null, EventTextDecoder.decodeText("", (short) (SeedKeyE.key() ^ 0xffff9545)));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Fragment);
        String className = classAttribute == null ? typedArray.getString(R.styleable.Fragment_android_name) : classAttribute;
        int resourceId = typedArray.getResourceId(R.styleable.Fragment_android_id, -1);
        String tag = typedArray.getString(R.styleable.Fragment_android_tag);
        // Recycled once its three values are read, before any return or throw below.
        typedArray.recycle();
        // A null class name, or one for which FragmentFactory.hg returns false, also returns null
        // and leaves the tag to normal inflation.
        if (className == null || !FragmentFactory.hg(context.getClassLoader(), className)) {
            return null;
        }
        // A missing parent gives 0, not -1, so the next check can only pass when a parent exists
        // and its id is -1.
        int id = parent != null ? parent.getId() : 0;
        // At least one way to find the fragment again is required: a parent id, an android:id or
        // an android:tag. With none of them, this throws with the XML position and the class name.
        if (id == -1 && resourceId == -1 && tag == null) {
            StringBuilder builder = new StringBuilder().append(attrs.getPositionDescription());
            short key1 = (short) (KeySourceF.key() ^ 0x369c);
            short key2 = (short) (KeySourceF.key() ^ 0x2cc2);
            int[] codePoints = new int["".length()];
            CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int decoded = codec.decode(codePoint);
                short[] keys = KeyTable.keys;
                // Because + binds tighter than ^, the key is keys[count mod length] XOR (2*key1 +
                // count*key2), and the decoded value is added to it.
                codePoints[count] = codec.encode((keys[count % keys.length] ^ key1 + key1 + count * key2) + decoded);
                count++;
            }
            throw new IllegalArgumentException(builder.append(new String(codePoints, 0, count)).append(className).toString());
        }
        // Lookup order is android:id, then android:tag, then the parent id; each step runs only if
        // the ones before it found nothing.
        Fragment findFragmentById = resourceId != -1 ? this.fragmentManager.findFragmentById(resourceId) : null;
        if (findFragmentById == null && tag != null) {
            findFragmentById = this.fragmentManager.findFragmentByTag(tag);
        }
        // With no parent, id is 0, so findFragmentById(0) is tried here.
        if (findFragmentById == null && id != -1) {
            findFragmentById = this.fragmentManager.findFragmentById(id);
        }
        String messagePrefix = JsonKeyDecoder.decodeLabel("", (short) (SeedKeyA.key() ^ 0x54e1));
        // the log tag is decoded at run time
        short tagKey1 = (short) (SeedKeyE.key() ^ 0xffffc046);
        short tagKey2 = (short) (SeedKeyE.key() ^ 0xffffbc10);
        int[] tagCodePoints = new int["".length()];
        CharCursor tagCursor = new CharCursor("");
        int tagCount = 0;
        while (tagCursor.hasNext()) {
            int codePoint = tagCursor.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // Each code point is shifted by tagKey2 minus tagKey1 minus its position.
            tagCodePoints[tagCount] = codec.encode(codec.decode(codePoint) - (tagKey1 + tagCount) + tagKey2);
            tagCount++;
        }
        String logTag = new String(tagCodePoints, 0, tagCount);
        FragmentTransactionHelper helper;
        if (findFragmentById == null) {
            // A new fragment is marked as from-layout and in-layout. It gets resourceId, or the
            // parent id when resourceId is 0, as its id, the parent id as its container, plus the
            // tag, this manager and a host, and then onInflate receives the attributes.
            Fragment instantiate = this.fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), className);
            instantiate.mFromLayout = true;
            instantiate.mFragmentId = resourceId != 0 ? resourceId : id;
            instantiate.mContainerId = id;
            instantiate.mTag = tag;
            instantiate.mInLayout = true;
            instantiate.mFragmentManager = this.fragmentManager;
            instantiate.mHost = this.fragmentManager.uX();
            instantiate.onInflate(this.fragmentManager.uX().gX(), attrs, instantiate.mSavedFragmentState);
            helper = this.fragmentManager.nX(instantiate);
            // The verbose log line is built only when FragmentManager.jh(2) returns true.
            if (FragmentManager.jh(2)) {
                Log.v(logTag, messagePrefix + instantiate + DimensionTextDecoder.decodeDimension("", (short) (IntKeySource.cachedSeed() ^ 0xffffdbb0), (short) (IntKeySource.cachedSeed() ^ 0xffffc9ab)) + Integer.toHexString(resourceId));
            }
            findFragmentById = instantiate;
        } else if (!findFragmentById.mInLayout) {
            findFragmentById.mInLayout = true;
            findFragmentById.mFragmentManager = this.fragmentManager;
            findFragmentById.mHost = this.fragmentManager.uX();
            findFragmentById.onInflate(this.fragmentManager.uX().gX(), attrs, findFragmentById.mSavedFragmentState);
            helper = this.fragmentManager.BX(findFragmentById);
            if (FragmentManager.jh(2)) {
                String label = DimensionTextDecoder.decodeSpaced("", (short) (DisplayKeyProvider.key() ^ 0x41e5), (short) (DisplayKeyProvider.key() ^ 0x5b99));
                Log.v(logTag, label + findFragmentById + MapOrdinalCodec.decodeBackward("", (short) (IntKeySource.cachedSeed() ^ 0xffffac36), (short) (IntKeySource.cachedSeed() ^ 0xffffe5b5)) + Integer.toHexString(resourceId));
            }
        } else {
            StringBuilder builder = new StringBuilder().append(attrs.getPositionDescription())
                    .append(JsonKeyDecoder.decodeForward("", (short) (SeedKeyA.key() ^ 0x482), (short) (SeedKeyA.key() ^ 0x684e)))
                    .append(Integer.toHexString(resourceId))
                    .append(MapOrdinalCodec.decode("", (short) (DisplayKeyProvider.key() ^ 0x683d), (short) (DisplayKeyProvider.key() ^ 0x1400)))
                    .append(tag);
            short idKey = (short) (ClientKeyProvider.key() ^ 0x1460);
            int[] idCodePoints = new int["".length()];
            CharCursor idCursor = new CharCursor("");
            int idCount = 0;
            while (idCursor.hasNext()) {
                int codePoint = idCursor.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point gains three times idKey plus its position.
                idCodePoints[idCount] = codec.encode(idKey + idKey + idKey + idCount + codec.decode(codePoint));
                idCount++;
            }
            builder.append(new String(idCodePoints, 0, idCount)).append(Integer.toHexString(id));
            short nameKey = (short) (SeedKeyE.key() ^ 0xffffb6a0);
            int[] nameCodePoints = new int["".length()];
            CharCursor nameCursor = new CharCursor("");
            int nameCount = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point loses twice nameKey plus its position.
                nameCodePoints[nameCount] = codec.encode(codec.decode(codePoint) - (nameKey + nameKey + nameCount));
                nameCount++;
            }
            throw new IllegalArgumentException(builder.append(new String(nameCodePoints, 0, nameCount)).append(className).toString());
        }
        // Both branches that reach here have set helper; the third branch always throws.
        Fragment fragment = findFragmentById;
        // A null parent leaves mContainer null; a parent that is not a ViewGroup makes this cast
        // throw ClassCastException.
        fragment.mContainer = (ViewGroup) parent;
        // The view is checked only after both helper calls, and a view that is still null throws
        // IllegalStateException naming the class.
        helper.prepareFragment();
        helper.activateFragment();
        if (fragment.mView != null) {
            // Every resourceId except 0 is applied, including the -1 read when android:id is
            // absent.
            if (resourceId != 0) {
                fragment.mView.setId(resourceId);
            }
            // A tag already present on the view is kept.
            if (fragment.mView.getTag() == null) {
                fragment.mView.setTag(tag);
            }
            // The listener holds this factory and the helper, linking later attach-state changes
            // of the view to that helper.
            fragment.mView.addOnAttachStateChangeListener(new ViewDetachListener(this, helper));
            return fragment.mView;
        }
        throw new IllegalStateException(messagePrefix + className + JsonKeyDecoder.decodeMessage("", (short) (DisplayKeyProvider.key() ^ 0x1a9c)));
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Delegates with a null parent, so the parent id reads as 0 in the main overload.
        return onCreateView(null, name, context, attrs);
    }
}
