/*
 * A React Native activity for share intents that shows a splash screen and renders the JavaScript
 * component "basemessage_share". Its delegate turns every intent extra into one JSON object and
 * hands it to JavaScript as the single launch option "json". String extras are kept as they are.
 * Uri extras become objects with type, path, title, size and raw fields, lists are converted item
 * by item, and any other value is stored as its string form.
 */
package vn.draberex.message

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import org.devio.rn.splashscreen.SplashScreen
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

class ShareActivity : ReactActivity() {

  companion object {
    const val TAG: String = "BaseShareActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The splash is shown before super.onCreate hands control to the React delegate.
    SplashScreen.show(this, R.style.SplashTheme)
    super.onCreate(savedInstanceState)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "basemessage_share"

  /**
   * Returns the [ShareActivityDelegate], which passes the intent extras to JavaScript
   * as launch options.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
    ShareActivityDelegate(this, mainComponentName)

  /**
   * mActivity is kept so the delegate can read the launching intent and reach the content
   * resolver.
   */
  class ShareActivityDelegate(private val mActivity: ReactActivity, mainComponentName: String) : ReactActivityDelegate(mActivity, mainComponentName) {
    /**
     * Reads the path, title or size of a shared Uri, from the file itself
     * or from the content resolver.
     */
    private fun getPropsFromURI(context: Context, contentUri: Uri, type: String): String {
      // Taken if it is a file
      val file =  File(contentUri.path)

      // Only a Uri whose path names an existing regular file takes this shortcut. PATH requests,
      // and TITLE requests for a file with an empty name, always go on to the resolver query.
      if (file.isFile) {
        if (type == "TITLE" && file.name.isNotEmpty()) {
          return file.name
        }

        if (type == "SIZE") {
          return file.length().toString()
        }
      }

      var cursor: Cursor? = null

      try {
        // DATA is the column for "PATH" and for any type string that is not TITLE or SIZE.
        var column_name: String = MediaStore.Images.Media.DATA
        if (type == "TITLE") {
          column_name = MediaStore.Images.Media.TITLE
        }
        if (type == "SIZE") {
          column_name = MediaStore.Images.Media.SIZE
        }
        val proj = arrayOf(column_name, MediaStore.Images.Media.DISPLAY_NAME)
        cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        // The projection also asks for DISPLAY_NAME, so a provider without a TITLE column can
        // still give a title. A null cursor throws here and ends in the catch.
        if (type == "TITLE" && cursor!!.getColumnIndex(column_name) < 0) {
          column_name = MediaStore.Images.Media.DISPLAY_NAME
        }
        val column_index = cursor!!.getColumnIndexOrThrow(column_name)
        // The result of moveToFirst is not checked, so an empty cursor makes getString throw, and
        // the method returns "".
        cursor.moveToFirst()
        return cursor.getString(column_index)
      } catch (e: Exception) {
        Log.e(TAG, "getPropsFromURI Exception : $e")
      } finally {
        if (cursor != null) {
          cursor.close()
        }
      }
      // Reached only after an exception. For example, a provider lacking the SIZE column makes
      // getColumnIndexOrThrow throw, so "size" becomes "".
      return ""
    }

    private fun putToJson(json: JSONObject, key: String, value: Any?) {
      val contentResolver: ContentResolver = mActivity.baseContext.contentResolver

      // An exception inside a branch drops the whole key, including every item of a list.
      try {
        if (value is String) {
          json.put(key, value)
        } else if (value is Uri) {
          val fileJson: JSONObject = JSONObject()
          fileJson.put("type", contentResolver.getType(value))
          fileJson.put("path", getPropsFromURI(mActivity.baseContext, value, "PATH"))
          fileJson.put("title", getPropsFromURI(mActivity.baseContext, value, "TITLE"))
          fileJson.put("size", getPropsFromURI(mActivity.baseContext, value, "SIZE"))
          fileJson.put("raw", value.toString())

          json.put(key, fileJson)
        } else if (value is ArrayList<*>) {
          val arrayJson: JSONArray = JSONArray()

          for (item in value) {
            if (item is String) {
              arrayJson.put(item)
            } else if (item is Uri) {
              val fileJson: JSONObject = JSONObject()
              fileJson.put("type", contentResolver.getType(item))
              fileJson.put("path", getPropsFromURI(mActivity.baseContext, item, "PATH"))
              fileJson.put("title", getPropsFromURI(mActivity.baseContext, item, "TITLE"))
              fileJson.put("size", getPropsFromURI(mActivity.baseContext, item, "SIZE"))
              fileJson.put("raw", item.toString())

              arrayJson.put(fileJson)
            } else {
              arrayJson.put(item.toString())
            }
          }

          json.put(key, arrayJson)
        } else {
          // A null extra takes this branch, and Kotlin's Any?.toString() stores it as the string
          // "null".
          json.put(key, value.toString())
        }
      } catch (e: Exception) {
        // Discard the value
      }
    }

    override fun getLaunchOptions(): Bundle {
      val intent: Intent = mActivity.intent
      // With no extras the loop does nothing and JavaScript receives "{}".
      var bundle: Bundle = intent.extras ?: Bundle()

      val json: JSONObject = JSONObject()
      for (key in bundle.keySet()) {
        putToJson(json, key, bundle.get(key))
      }

      // A new Bundle is created so that only the "json" key reaches JavaScript and the raw extras
      // are not passed on.
      bundle = Bundle()
      bundle.putString("json", json.toString())

      return bundle
    }
  }
}
