/*
 * Robolectric tests for ShareActivity, checking that a share intent reaches the React component as
 * one JSON string in the delegate's launch options. share builds and starts the activity, json
 * parses that string back, and fields flattens a JSON object into a map so a whole object can be
 * compared at once. The provider test registers its fake content provider before building any
 * activity, because the activity reads from it during setup.
 */
package vn.draberex.message

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.view.ViewGroup
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
  private fun share(intent: Intent) = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()

  private fun json(intent: Intent) = JSONObject(share(intent).reactActivityDelegate.appProperties.getString("json")!!)

  private fun fields(json: Any) = (json as JSONObject).keys().asSequence().associateWith { json.get(it) }

  @Test
  fun shareOpensSplashScreenAndStartsShareComponent() {
    // Both share actions with an image type must resolve to ShareActivity through the manifest.
    for (action in listOf(Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE)) {
      val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(Intent(action).setType("image/png"), 0)
      assertEquals(ShareActivity::class.java.name, info!!.activityInfo.name)
    }
    val delegate = share(Intent(Intent.ACTION_SEND)).reactActivityDelegate
    assertEquals("basemessage_share", delegate.mainComponentName)
    assertEquals(setOf("json"), delegate.appProperties.keySet())
    val dialog = ShadowDialog.getLatestDialog()
    assertEquals(R.style.SplashScreen_SplashAnimation, dialog.window!!.attributes.windowAnimations)
    assertTrue(dialog.isShowing)
    assertEquals(1, dialog.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
  }

  @Test
  fun extrasBecomeOneJsonObject() {
    val json = json(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hi").putExtra("n", 5)
      .putStringArrayListExtra("list", arrayListOf("a", "b")).putExtra("none", null as String?))
    assertEquals("[\"a\",\"b\"]", json.remove("list").toString())
    // Non-list extras arrive as strings: the int 5 becomes "5" and a null string becomes "null".
    assertEquals(mapOf(Intent.EXTRA_TEXT to "hi", "n" to "5", "none" to "null"), fields(json))
    assertEquals("{}", json(Intent(Intent.ACTION_SEND)).toString())
  }

  @Test
  fun sharedFilesBecomeFileObjectsInOrder() {
    val file = File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(3)) }
    ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
      override fun onCreate() = true
      override fun getType(uri: Uri) = "image/jpeg"
      override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_data", uri.lastPathSegment, "_size")).apply { addRow(arrayOf<Any>("/sdcard/a.jpg", "a", 7)) }
      override fun insert(uri: Uri, values: ContentValues?) = null
      override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
      override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    })
    val uris = arrayListOf(Uri.fromFile(file), Uri.parse("content://media/title"))
    val files = json(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
      .getJSONArray(Intent.EXTRA_STREAM)
    // A file URI yields no type key; the title comes from the file name and the size "3" from the
    // three bytes written above.
    assertEquals(mapOf("path" to "", "title" to file.name, "size" to "3", "raw" to "${uris[0]}"), fields(files[0]))
    assertEquals(mapOf("type" to "image/jpeg", "path" to "/sdcard/a.jpg", "title" to "a", "size" to "7", "raw" to "${uris[1]}"), fields(files[1]))
    val shared = Uri.parse("content://media/_display_name")
    val single = json(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared)).get(Intent.EXTRA_STREAM)
    // A single SEND stream gives one object, not an array. It matches the second file except for
    // raw, even though the title now comes from the _display_name column.
    assertEquals(fields(files[1]) + ("raw" to "$shared"), fields(single))
  }
}
