/*
 * Gathers short lowercase text from Android views and tests it against keyword lists or regular
 * expressions. getHintsFromView reads a view's own hint, tag, content description and resource
 * entry name, while collectChildTexts and extractTextFromView walk sibling and descendant views
 * for TextView text and skip EditText. Every method first checks CrashShield and returns null or
 * false when this class is disabled, and any Throwable is passed to CrashShield and turned into
 * the same null or false.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.codeless.internal.ViewHierarchy;

import java.util.ArrayList;
import java.util.List;

final class ViewTextExtractor {
    /**
     * Candidates are filtered at the end: empty strings and those over 100 characters are dropped,
     * so a 100-character tag is kept while a 101-character one is not.
     */
    static List<String> getHintsFromView(View v) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return null;
        }
        try {
            List<String> arrayList = new ArrayList<>();
            arrayList.add(ViewHierarchy.getHintOfView(v));
            Object tag = v.getTag();
            if (tag != null) {
                arrayList.add(tag.toString());
            }
            CharSequence contentDescription = v.getContentDescription();
            if (contentDescription != null) {
                arrayList.add(contentDescription.toString());
            }
            try {
                // getResourceName yields a package:type/entry name; only the part after the single
                // slash is kept, and an id without a resource name is ignored.
                if (v.getId() != View.NO_ID) {
                    String[] split = v.getResources().getResourceName(v.getId()).split("/");
                    if (split.length == 2) {
                        arrayList.add(split[1]);
                    }
                }
            } catch (Resources.NotFoundException e) {
            }
            List<String> hints = new ArrayList<>();
            for (String str : arrayList) {
                if (!str.isEmpty() && str.length() <= 100) {
                    hints.add(str.toLowerCase());
                }
            }
            return hints;
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return null;
        }
    }

    /**
     * Collects text from the view's siblings, not from the view itself; a view without a parent
     * gives an empty list.
     */
    static List<String> collectChildTexts(View v) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return null;
        }
        try {
            List<String> arrayList = new ArrayList<>();
            ViewGroup parent = ViewHierarchy.getParentOfView(v);
            if (parent != null) {
                for (View view : ViewHierarchy.getChildrenOfView(parent)) {
                    if (v != view) {
                        arrayList.addAll(extractTextFromView(view));
                    }
                }
            }
            return arrayList;
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return null;
        }
    }

    /**
     * String.matches needs the whole text to match; an invalid pattern throws and yields false.
     */
    static boolean matchesRegex(String text, String regex) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return false;
        }
        try {
            return text.matches(regex);
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return false;
        }
    }

    /**
     * Case-sensitive substring test; an empty word list gives false, and an empty word matches any
     * text.
     */
    static boolean containsAnyText(String text, List<String> words) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return false;
        }
        try {
            for (String word : words) {
                if (text.contains(word)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return false;
        }
    }

    /**
     * True as soon as any text contains any word; an empty list of texts gives false.
     */
    static boolean anyTextMatches(List<String> texts, List<String> words) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return false;
        }
        try {
            for (String text : texts) {
                if (containsAnyText(text, words)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return false;
        }
    }

    static List<String> extractTextFromView(View v) {
        if (CrashShield.isDisabled(ViewTextExtractor.class)) {
            return null;
        }
        try {
            List<String> arrayList = new ArrayList<>();
            // Tested before TextView because EditText is a TextView subclass; typed field content
            // is never collected.
            if (v instanceof EditText) {
                return arrayList;
            }
            if (v instanceof TextView) {
                String charSequence = ((TextView) v).getText().toString();
                // Here the limit is strict: 99 characters are kept and 100 are dropped.
                if (!charSequence.isEmpty() && charSequence.length() < 100) {
                    arrayList.add(charSequence.toLowerCase());
                }
                return arrayList;
            }
            // Other views are searched recursively through their children, in child order.
            for (View view : ViewHierarchy.getChildrenOfView(v)) {
                arrayList.addAll(extractTextFromView(view));
            }
            return arrayList;
        } catch (Throwable th) {
            CrashShield.handleThrowable(th, ViewTextExtractor.class);
            return null;
        }
    }
}
