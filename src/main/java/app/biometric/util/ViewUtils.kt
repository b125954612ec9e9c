/*
 * Gathers UI and data helpers in a companion object, plus an abstract set of callbacks on the
 * instance side. Theme lookups go through resolveThemeAttribute, and the boolean, action-bar
 * height and throwing variants build on it. Key dispatch for devices below API 28 runs through
 * dispatchKeyEvent, which picks an Activity, Dialog or plain-view path and ends at
 * dispatchUnhandledKeyEvent. Its reflective lookups are cached once in the companion fields. Other
 * helpers compare method and class descriptors, convert hex and Basic-auth strings, and write and
 * read a translation JSON format, where parseTranslations reads back the value fields that
 * buildTranslationJson writes.
 */
package app.biometric.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Build
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import collections.ImmutableMap
import com.google.android.material.textfield.TextInputEditText
import compat.KeyEventComponent
import compat.KeyEventTagState
import compat.ViewCompatHolder
import descriptor.ClassDesc
import descriptor.MethodDesc
import app.export.ExpenseHelper
import app.i18n.model.TranslationResult
import app.db.tasks.AccountEntry
import app.db.tasks.CallbackStep
import app.db.tasks.StringPair
import okio.ByteString.Companion.toByteString
import app.shape.LegacyShadowStrategy
import app.shape.NoShadowStrategy
import shape.ShadowHolder
import app.ui.callbacks.DecimalInputFilter
import app.ui.callbacks.ScaledFontActivity
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the instance members at the bottom, while every helper lives in the companion
 * and needs no instance.
 */
abstract class ViewUtils {

    /**
     * The four fields are process-wide statics. Each Fetched flag is set after the first lookup
     * attempt whether it succeeded or not, so a failed lookup is never retried and the paired
     * reference then stays null.
     */
    companion object {
        // Lazily looked-up ActionBar#onMenuKeyEvent
        @JvmField
        var menuKeyMethodFetched = false

        /**
         * Stays null until a lookup finds the method, and also when that lookup failed;
         * dispatchKeyEvent reads it only after checking menuKeyMethodFetched.
         */
        @JvmField
        var menuKeyMethod: Method? = null

        // Lazily looked-up Dialog#mOnKeyListener
        @JvmField
        var dialogKeyListenerFetched = false

        /**
         * Holds the private Dialog field once it has been made accessible; it is null if the field
         * was not found.
         */
        @JvmField
        var dialogKeyListenerField: Field? = null

        /**
         * Two descriptors match when their parameter counts match and their args agree position by
         * position. A position matches when both entries are null, or when both are present with
         * the same type and equal canonical value strings. Example: args [(int,"1")] and
         * [(int,"1")] match, while [(int,"1")] and [null] do not.
         */
        @JvmStatic
        fun signaturesMatch(a: MethodDesc, b: MethodDesc): Boolean {
            if (a.params.items.size != b.params.items.size) return false
            val argsA = a.args(); val argsB = b.args()
            if (argsA.size != argsB.size) return false
            for (i in argsA.indices) {
                val argA = argsA[i]
                val argB = argsB[i]
                // Identity inequality plus one null means exactly one side is null, because two
                // nulls are identical and pass on to the next position.
                if (argA !== argB && (null == argA || null == argB)) return false
                if (null != argA && null != argB && (!argA.type.isSame(argB.type) || CallbackStep.canonicalString(argA.value) != CallbackStep.canonicalString(argB.value))) return false
            }
            return true
        }

        @JvmStatic
        fun getThemeAttribute(context: Context, attr: Int): TypedValue? = resolveThemeAttribute(context.getTheme(), attr)

        /**
         * With resolveRefs true, theme references are followed to the final value. Null means the
         * attribute is not set in the theme.
         */
        @JvmStatic
        fun resolveThemeAttribute(theme: Resources.Theme, attr: Int): TypedValue? {
            val typedValue = TypedValue()
            return if (theme.resolveAttribute(attr, typedValue, true)) typedValue else null
        }

        /**
         * Only a value typed as boolean counts, and any nonzero data is true. A missing attribute
         * or one of another type, such as a plain int, returns the fallback.
         */
        @JvmStatic
        fun resolveThemeBoolean(theme: Resources.Theme, attr: Int, fallback: Boolean): Boolean {
            val typedValue = resolveThemeAttribute(theme, attr)
            return if (typedValue?.type == TypedValue.TYPE_INT_BOOLEAN) typedValue.data != 0 else fallback
        }

        /**
         * Resolves the theme's action-bar size against the display metrics. Float.NaN marks
         * failure, because a real height of 0 would be a valid result.
         */
        @JvmStatic
        fun getActionBarHeight(context: Context): Int {
            val theme = context.getTheme()

            val typedValue = resolveThemeAttribute(theme, de.obrevik.ausgaben.R.attr.actionBarSize)
            var height = if (
                typedValue?.type == TypedValue.TYPE_DIMENSION
            ) typedValue.getDimension(theme.getResources().getDisplayMetrics()) else Float.NaN

            if (height.isNaN()) {
                // Used when the theme gives no dimension-typed value.
                height = context.getResources().getDimension(2131166212)
            }

            // Truncates toward zero, so 56.9 becomes 56.
            return height.toInt()
        }

        /**
         * Throws IllegalArgumentException naming the prefix and the attribute's resource name. A
         * null prefix is formatted as the text "null".
         */
        @JvmStatic
        fun getThemeAttributeOrThrow(attr: Int, context: Context, nullMessageStringPartPrefix: String?): TypedValue
            = getThemeAttribute(context, attr)
                ?: throw IllegalArgumentException(
                    String.format("%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", nullMessageStringPartPrefix, context.getResources().getResourceName(attr))
                )

        /**
         * The view's canonical class name is the message prefix. For anonymous or local classes,
         * getCanonicalName returns null.
         */
        @JvmStatic
        fun getViewThemeAttribute(view: View, attr: Int): TypedValue
        = getThemeAttributeOrThrow(attr, view.getContext(), view.javaClass.getCanonicalName())

        /**
         * Sums getElevation over every View ancestor and stops at the first non-View parent.
         * Example: ancestors at 4 and 2 give 6. The drawable is updated only when this sum differs
         * from the stored one, which avoids redundant updateElevation calls. Nothing happens when
         * the overlay is missing or disabled.
         */
        @JvmStatic
        fun applyParentElevation(view: View, materialShapeDrawable: ShadowHolder) {
            val elevationOverlayProvider = materialShapeDrawable.state.overlay
            if (elevationOverlayProvider == null || !elevationOverlayProvider.enabled) return

            var parent = view.getParent()
            var parentAbsoluteElevation = 0f
            while (parent is View) {
                parentAbsoluteElevation += parent.getElevation()
                parent = parent.getParent()
            }

            if (materialShapeDrawable.state.parentElevation != parentAbsoluteElevation) {
                materialShapeDrawable.state.parentElevation = parentAbsoluteElevation
                materialShapeDrawable.updateElevation()
            }
        }

        /**
         * Tints icons with one color and covers only one submenu level. Items with the three
         * listed IDs are skipped entirely, and so are their submenus, because continue comes
         * before the submenu check.
         */
        @JvmStatic
        fun tintMenuIcons(activity: ScaledFontActivity, menu: Menu) {
            val tintColor = activity.getColor(2131100556)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                val id = item.getItemId()
                if (id == 2131296336 || id == 2131296340 || id == 2131296338) continue
                item.getIcon()?.let {
                    // mutate gives this item its own drawable state, so the tint does not spread
                    // to other users of the same icon resource.
                    val mutableIcon = it.mutate()
                    mutableIcon.setTint(tintColor)
                    item.setIcon(mutableIcon)
                }
                if (item.hasSubMenu()) {
                    // Relies on getSubMenu being non-null whenever hasSubMenu returned true.
                    val subMenu = item.getSubMenu()!!
                    for (j in 0 until subMenu.size()) {
                        val subItem = subMenu.getItem(j)
                        subItem.getIcon()?.let {
                            val mutableIcon = it.mutate()
                            mutableIcon.setTint(tintColor)
                            subItem.setIcon(mutableIcon)
                        }
                    }
                }
            }
        }

        /**
         * Pairs each method of aClass with a distinct, still-unmatched method of bClass. A matched
         * entry is set to null so it cannot be reused, which makes duplicates count. Equal sizes
         * plus a match for every method of aClass means both sides pair up one to one.
         */
        @JvmStatic
        fun hasEquivalentMethods(aClass: ClassDesc, bClass: ClassDesc): Boolean {
            if (aClass.methods.size != bClass.methods.size) return false
            // Both sides are empty here, because the sizes were already equal.
            if (aClass.methods.isEmpty()) return true
            val aMethods = aClass.methods.clone()
            // Works on a copy so that nulling matched entries leaves bClass.methods untouched.
            val bMethods: MutableList<MethodDesc?> = bClass.methods.toMutableList()
            val mArgsFirst = aMethods[0].firstArg()
            // firstArg may be null on either side; the backward scan is then never chosen.
            val aArgsFirst = bMethods[0]?.firstArg()
            // Search from the end when the first entries differ in type
            val initLambdaBuilder = null != mArgsFirst && null != aArgsFirst && !mArgsFirst.type.isSame(aArgsFirst.type)

            for (mMethod in aMethods) {
                // Example: for a=[m1,m2] and b=[m2',m1'] with different first-arg types, the scan
                // runs from the end. m1 then finds m1' at index 1 straight away.
                if (initLambdaBuilder) {
                    var i = bMethods.size - 1
                    while (i >= 0) {
                        val aMethod = bMethods.get(i)
                        if (null != aMethod && signaturesMatch(mMethod, aMethod)) {
                            bMethods.set(i, null)
                            break
                        }
                        i--
                    }
                    // No equivalent method found for current method.
                    if (i < 0) return false
                } else {
                    var i = 0
                    while (i != bMethods.size) {
                        val aMethod = bMethods.get(i)
                        if (null != aMethod && signaturesMatch(mMethod, aMethod)) {
                            bMethods.set(i, null)
                            break
                        }
                        i++
                    }
                    // No equivalent method found for current method.
                    if (i == bMethods.size) return false
                }
            }
            return true
        }

        /**
         * Joins the values as user:password, encodes them as ISO-8859-1 and Base64, and prefixes
         * "Basic ". Characters outside Latin-1 become '?' during encoding. Example: "a" and "b"
         * give "Basic YTpi".
         */
        @JvmStatic
        fun basicAuthHeader(username: String, password: String): String {
            val credentials = "$username:$password"
            return "Basic " + credentials.toByteArray(StandardCharsets.ISO_8859_1).toByteString().base64()
        }

        // Makes the builder read-only; an empty one is replaced by the shared empty instance
        @JvmStatic
        fun finishMapBuilder(builder: ImmutableMap): ImmutableMap {
            val backing = builder.backing
            backing.checkIsMutable()
            backing.isReadOnly = true
            // The backing is flagged read-only in both cases, but an empty builder is swapped for
            // the shared EMPTY so callers do not keep the builder itself.
            return if (backing.length <= 0) ImmutableMap.EMPTY else builder
        }

        // Serialize translations to JSON
        @JvmStatic
        @Throws(JSONException::class)
        fun buildTranslationJson(
            german: List<StringPair>,
            english: List<StringPair>,
            translations: List<StringPair>?,
            zb2: AccountEntry?
        ): TranslationResult {
            // Build helper map for EN translations
            val enMap = english.associate { it.key to it.value }
            // Build map for translated values
            val translationsMap = translations?.filterNot { null == it.value || it.value.trim().isEmpty() }?.associate { it.key to it.value } ?: mapOf()

            // Erstelle JSON-Objekt mit Key und de/en/value als Untereinträge
            var missingCount = 0
            // Builds one entry per German pair. A duplicate German key overwrites the earlier
            // entry, yet german.size still counts both, and missingCount can count both.
            val strings = JSONObject().also { jsonStrings ->
                german.forEach { stringPair ->
                    // Take the translated value if the key exists, count it as missing if empty
                    val value = if (translationsMap.containsKey(stringPair.key)) translationsMap[stringPair.key]!! else ""
                    // Blank translations were filtered out of translationsMap, so they also land
                    // here as "" and count as missing. Example: 3 German keys with one non-blank
                    // translation give missingCount 2.
                    if (value.isEmpty()) missingCount++
                    jsonStrings.put(stringPair.key, JSONObject().apply {
                        put("de", stringPair.value)
                        // Missing English text is written as an empty string rather than being
                        // left out.
                        put("en", if (enMap.containsKey(stringPair.key)) enMap[stringPair.key] else "")
                        put("value", value)
                    })
                }
            }

            // With no zb2, all four metadata fields are empty strings. toString(2) pretty-prints
            // with two-space indentation.
            val json = JSONObject().apply {
                put("language", if (zb2 == null) "" else zb2.code)
                put("displayName", if (zb2 == null) "" else zb2.name)
                put("defaultCurrency", if (zb2 == null) "" else zb2.defaultCurrency)
                put("numberFormat", if (zb2 != null) zb2.numberFormat else "")
                put("strings", strings)
            }.toString(2)

            // Returns the missing count, the total number of German entries and the JSON text, in
            // that order.
            return TranslationResult(missingCount, german.size, json)
        }

        @JvmStatic
        fun createShadowStrategy(i: Int): com.google.android.material.shape.CornerTreatment = when (i) {
            0 -> NoShadowStrategy()
            1 -> LegacyShadowStrategy()
            else -> NoShadowStrategy()
        }

        @JvmStatic
        fun hexToBytes(hexString: String): ByteArray {
            // Odd lengths are rejected before allocation, because each byte takes two characters.
            require(hexString.length % 2 == 0) { "Expected a string of even length" }
            // The high nibble comes first, and Character.digit accepts either case. Example:
            // "0aFF" gives 0x0A and 0xFF, the latter being -1 as a signed byte.
            return ByteArray(hexString.length / 2) { i ->
                val digitOne = Character.digit(hexString[2 * i], 16)
                val digitTwo = Character.digit(hexString[2 * i + 1], 16)
                require(!(digitOne == -1 || digitTwo == -1)) { "input is not hexadecimal" }
                ((digitOne shl 4) + digitTwo).toByte()
            }
        }

        // Before API 28: routes a key event to the view that captured its key code
        @JvmStatic
        fun dispatchUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            var handled = false
            // On API 28 and above this returns false without touching the view.
            if (Build.VERSION.SDK_INT < 28) {
                // Per-view state is kept in a view tag and created on first use, with empty
                // fields.
                var tagState = view.getTag(2131297209) as KeyEventTagState?
                var capturedRef: WeakReference<View>? = null
                if (tagState == null) {
                    tagState = KeyEventTagState()
                    tagState.listenerViews = null
                    tagState.capturedKeys = null
                    tagState.lastEvent = null
                    view.setTag(2131297209, tagState)
                }
                val lastEvent = tagState.lastEvent
                // The same event object arriving again is ignored and reported unhandled. Holding
                // it by WeakReference lets it be collected.
                if (lastEvent == null || lastEvent.get() !== event) {
                    tagState.lastEvent = WeakReference(event)
                    if (tagState.capturedKeys == null) {
                        tagState.capturedKeys = SparseArray()
                    }
                    val capturedKeys = tagState.capturedKeys!!
                    // On key-up the capture entry is removed, so a capture lasts until its key is
                    // released. Other actions only read the entry.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        val index = capturedKeys.indexOfKey(event.getKeyCode())
                        if (index >= 0) {
                            capturedRef = capturedKeys.valueAt(index)
                            capturedKeys.removeAt(index)
                        }
                    }
                    if (capturedRef == null) {
                        capturedRef = capturedKeys.get(event.getKeyCode())
                    }
                    if (capturedRef != null) {
                        val capturedView = capturedRef.get()
                        // Listeners run only on a captured view that still exists and is attached.
                        // Even when they do not run, the event is reported handled below.
                        if (capturedView != null && capturedView.isAttachedToWindow()) {
                            val listeners = capturedView.getTag(2131297210) as ArrayList<*>?
                            if (listeners != null) {
                                // The last registered listener comes first; the first that handles the key ends the round.
                                var last = listeners.size - 1
                                while (last >= 0 && !(listeners[last] as ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(capturedView, event)) {
                                    last--
                                }
                            }
                        }
                        // True whenever a capture entry existed for the key code, whatever the
                        // listeners returned.
                        handled = true
                    }
                }
            }
            return handled
        }

        // Dispatches a key event to an activity, a dialog or the given view
        @JvmStatic
        fun dispatchKeyEvent(component: KeyEventComponent?, view: View?, callback: Window.Callback?, event: KeyEvent): Boolean {
            // A null component yields false. From API 28 on, dispatch goes straight to the
            // component.
            if (component == null) return false
            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(event)
            }
            // The Activity path calls onUserInteraction first and offers the menu key to the
            // action bar through reflection. It then tries the window, the unhandled-key path, and
            // finally KeyEvent.dispatch with the activity as receiver.
            if (callback is Activity) {
                callback.onUserInteraction()
                val window = callback.getWindow()
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = callback.getActionBar()
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        // The reflective lookup runs once. A missing method leaves menuKeyMethod
                        // null, and the menu key then falls through to the window.
                        if (!menuKeyMethodFetched) {
                            try {
                                menuKeyMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            menuKeyMethodFetched = true
                        }
                        var handled = false
                        val method = menuKeyMethod
                        if (method != null) {
                            try {
                                val result = method.invoke(actionBar, event)
                                // invoke returns a boxed Boolean. A null result counts as
                                // unhandled, and reflection errors are swallowed in the same way.
                                if (result != null) {
                                    handled = result as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        if (handled) return true
                    }
                }
                if (window.superDispatchKeyEvent(event)) return true
                val decorView = window.getDecorView()
                if (dispatchUnhandledKeyEvent(decorView, event)) return true
                // The decor view's dispatcher state lets key-down and key-up pairs and long
                // presses be tracked across calls.
                return event.dispatch(callback, decorView?.getKeyDispatcherState(), callback)
            }
            // Dialog gives no getter for its key listener, so the private field is read
            // reflectively. The listener gets the first chance at the event, before the window.
            if (callback is Dialog) {
                if (!dialogKeyListenerFetched) {
                    try {
                        val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        dialogKeyListenerField = field
                        // Needed because the field is private; without it, get would throw
                        // IllegalAccessException, which is caught below as a null listener.
                        field.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    dialogKeyListenerFetched = true
                }
                val field = dialogKeyListenerField
                val listener = if (field != null) {
                    try {
                        field.get(callback) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }
                if (listener != null && listener.onKey(callback, event.getKeyCode(), event)) return true
                // Assumes the dialog has a window.
                val window = callback.getWindow()!!
                if (window.superDispatchKeyEvent(event)) return true
                val decorView = window.getDecorView()
                if (dispatchUnhandledKeyEvent(decorView, event)) return true
                return event.dispatch(callback, decorView?.getKeyDispatcherState(), callback)
            }
            // Because && binds tighter than ||, this reads (view != null && unhandled dispatch) ||
            // component dispatch.
            return view != null && dispatchUnhandledKeyEvent(view, event) || component.superDispatchKeyEvent(event)
        }

        /**
         * Writes two lowercase characters per byte. Masking with 0xFF maps negative bytes into
         * 0..255, so -1 becomes "ff" and 10 becomes "0a". For valid input this is the inverse of
         * hexToBytes.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val hexChars = "0123456789abcdef"
            val result = StringBuilder(bytes.size * 2)
            for (byte in bytes) {
                val unsignedByte = byte.toInt() and 0xFF
                result.append(hexChars[unsignedByte / 16])
                result.append(hexChars[unsignedByte % 16])
            }
            return result.toString()
        }

        @JvmStatic
        fun getBiometricErrorString(context: Context?, errorCode: Int): String {
            // A null context gives an empty string. Codes 7 and 9 share one message, and unlisted
            // codes are logged and get a generic string.
            return if (context == null) {
                ""
            } else when (errorCode) {
                1     -> context.getString(2131886499)
                7, 9  -> context.getString(2131886501)
                10    -> context.getString(2131886503)
                11    -> context.getString(2131886502)
                12    -> context.getString(2131886500)
                else -> {
                    Log.e("BiometricUtils", "Unknown error code: $errorCode")
                    context.getString(2131886364)
                }
            }
        }

        @JvmStatic
        fun isNullOrBlank(str: String?): Boolean = str == null || str.trim().isEmpty()

        /**
         * Returns true if user and password match, the timestamps are at most ten minutes
         * apart and both tag lists share at least one entry.
         */
        @JvmStatic
        fun isRecentSameCredential(
            newUser: String?, newPw: String?, newTs: Long,
            newUserTags: java.util.ArrayList<Long>,
            lastUser: String?, lastPw: String?, lastTs: Long,
            lastUserTags: java.util.ArrayList<Long>
        ): Boolean {
            // A null newUser never matches, even when lastUser is also null.
            if (newUser == null || newUser != lastUser) return false
            // An empty or null password never matches.
            if (newPw.isNullOrEmpty() || newPw != lastPw) return false
            // The window is 600000 in the timestamps' unit, read as milliseconds, and abs makes
            // the order irrelevant. Example: 9 minutes apart passes, 11 fails.
            if (Math.abs(newTs - lastTs) > 10 * 60 * 1000L) return false
            // An empty tag list on either side gives false.
            return newUserTags.any(lastUserTags::contains)
        }

        /**
         * Reads the format buildTranslationJson writes, but only each entry's "value"; "de" and
         * "en" are ignored. Malformed JSON, or a missing or blank language, throws JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseTranslations(raw: String): ExpenseHelper {
            val obj          = JSONObject(raw)
            val language     = obj.optString("language", "").trim()
            val displayName  = obj.optString("displayName", "").trim()
            if (language.isEmpty()) throw JSONException("Feld 'language' fehlt")
            // The display name falls back to the language code.
            val finalDisplay = displayName.ifEmpty { language }

            val defaultCurrency = obj.optString("defaultCurrency", "").trim()
                .let { if (it.isEmpty()) "€" else it }

            val numberFormat = obj.optString("numberFormat", "").trim()
                .let { if (it.isEmpty()) "plain_comma" else it }

            val stringsObj = obj.optJSONObject("strings")
            val map = mutableMapOf<String, String>()
            // Keys whose entry is not an object, and blank values, are left out of the map
            // entirely.
            stringsObj?.keys()?.forEach { key ->
                stringsObj.optJSONObject(key)?.optString("value", "")?.trim()
                    ?.takeIf { it.isNotEmpty() }?.let { map[key] = it }
            }
            // Arguments go in this order: language, currency, map, number format, display name.
            return ExpenseHelper(
                language,
                defaultCurrency,
                map,
                numberFormat,
                finalDisplay
            )
        }

        @JvmStatic
        fun setAmountKeyListener(amountField: TextInputEditText) {
            // Allows digits, the configured separator, the other one of ',' and '.', and + - *.
            // Example: with ',' the accepted set is "0123456789,.+-*".
            val dec = R5.AmountFormatter.decimalSeparator
            amountField.setKeyListener(DigitsKeyListener.getInstance("0123456789"+dec+(if (dec == ',') '.' else ',')+"+-*"))
            // Assigning the array replaces any filters the field already had.
            amountField.filters = arrayOf<InputFilter>(DecimalInputFilter())
        }

        @JvmStatic
        fun setDigitsKeyListener(amountField: TextInputEditText) {
            // Allows only digits, the separator and minus. Existing filters are left as they are.
            amountField.setKeyListener(DigitsKeyListener.getInstance("0123456789"+R5.AmountFormatter.decimalSeparator+"-"))
        }
    }

    /**
     * Subclasses must implement every abstract member. No helper in the companion calls any of
     * them.
     */
    abstract fun setValue(target: Any?, value: Float)

    abstract fun canCapture(view: View?, pointerId: Int): Boolean

    abstract fun clampHorizontal(view: View?, position: Int): Int

    abstract fun clampVertical(view: View?, position: Int): Int

    abstract fun getValue(target: Any?): Float

    /**
     * Returns 0 unless overridden. Unlike verticalRange, it receives the view.
     */
    open fun horizontalRange(view: View?): Int = 0

    open fun verticalRange(): Int = 0

    /**
     * These three hooks do nothing by default, so subclasses override only the ones they need.
     */
    open fun onEdgeDrag(edgeFlags: Int, pointerId: Int) {}

    open fun onReset() {}

    open fun onCaptured(view: View?, pointerId: Int) {}

    /**
     * The state and position callbacks are abstract, so each subclass must handle them.
     */
    abstract fun onStateChanged(state: Int)

    abstract fun onPositionChanged(view: View?, left: Int, top: Int)

    abstract fun onReleased(view: View?, xVelocity: Float, yVelocity: Float)
}
