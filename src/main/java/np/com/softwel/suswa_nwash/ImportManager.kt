/*
 * Imports a database file from a chosen path into the app's own database location, and resolves
 * export folders under external storage. The import checks storage permission and asks for it when
 * it is missing. It then checks that the source exists, is readable and is not empty, copies it to
 * a file beside the target and moves that file into place. Folder paths use an app-specific
 * external directory from Android Q on and a shared external path before Q. Results reach the user
 * through Toasts and reach the caller as a Boolean.
 */
package np.com.softwel.suswa_nwash

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class ImportManager(private val context: Context) {
    private val export_folder = "Field_Report"

    /**
     * This path is only used below Q, and its trailing slash lets a folder name be appended
     * directly, so "A" gives ".../Field_Report/A/".
     */
    private val export_path = Environment.getExternalStorageDirectory().toString() + "/$export_folder/"
    var CURRENT_DB_PATH = Environment.getDataDirectory().toString() + "/np.com.softwel.suswa_nwash/databases/fieldSurvey.db"
    private val ex_db_name = "fieldSurvey.db"

    companion object {
        /**
         * This request code is passed to requestPermissions, so the activity's result callback
         * sees 100 for this request.
         */
        private const val STORAGE_PERMISSION_CODE = 100
    }

    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true // Scoped storage: no write permission needed
        } else {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The request is asynchronous: this returns before the user answers, and any grant is reported
     * only through the activity's permission callback.
     */
    fun requestStoragePermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_CODE)
        }
    }

    /**
     * An empty folder_name gives the Field_Report root itself, and "photos" gives
     * "Field_Report/photos", under the app-specific directory on Q+ or under the storage root
     * below Q.
     */
    private fun getFileFolder(folder_name: String): File {
        val file: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (folder_name == "") {
                context.getExternalFilesDir(export_folder)!!
            } else {
                context.getExternalFilesDir("$export_folder/$folder_name")!!
            }
        } else {
            if (folder_name == "") {
                File(export_path)
            } else {
                File("$export_path$folder_name/")
            }
        }

        // The result of mkdirs is only logged, and the folder is returned whether or not it could
        // be created.
        if (!file.exists()) {
            val created = file.mkdirs()
            Log.d("getFileFolder", "Directory created: $created, path: ${file.absolutePath}")
        }
        return file
    }

    /**
     * Only the folder is created here; the file itself is not.
     */
    fun getFile(folderName: String, fileName: String): File {
        return File(getFileFolder(folderName), fileName)
    }

    /**
     * The context parameter is used for Toasts and the database path, while hasStoragePermission
     * uses the constructor's context. True comes back only when the target exists with nonzero
     * length after the swap.
     */
    fun importDBFromSdCardTech(context: Context, selectedDbFilePath: String): Boolean {
        if (!hasStoragePermission()) {
            Toast.makeText(context, "Storage permission required to import!", Toast.LENGTH_LONG).show()
            // Without permission the call returns false at once, so the caller has to run the
            // import again after the user grants access.
            if (context is Activity) {
                requestStoragePermission(context)
            }
            return false
        }

        return try {
            val backupDB = File(selectedDbFilePath)
            Log.d("ImportDB", "Attempting to import from: ${backupDB.absolutePath}")
            Log.d("ImportDB", "File exists: ${backupDB.exists()}, Can read: ${backupDB.canRead()}")

            if (!backupDB.exists()) {
                Toast.makeText(context, "Backup DB not found at: ${backupDB.absolutePath}", Toast.LENGTH_LONG).show()
                return false
            }
            if (!backupDB.canRead()) {
                Toast.makeText(context, "Cannot read backup DB file. Check permissions!", Toast.LENGTH_LONG).show()
                return false
            }
            // An empty source is turned away here, before anything touches the current database.
            if (backupDB.length() == 0L) {
                Toast.makeText(context, "Backup DB file is empty!", Toast.LENGTH_LONG).show()
                return false
            }

            // getDatabasePath gives the helper's own file, on a device
            // "/data/data/np.com.softwel.suswa_nwash/databases/fieldSurvey.db".
            val targetDB = context.getDatabasePath(ex_db_name)
            Log.d("ImportDB", "Target DB path: ${targetDB.absolutePath}")

            val targetDir = targetDB.parentFile
            // The databases directory must exist before the temporary copy can be written beside
            // the target.
            if (targetDir != null && !targetDir.exists()) {
                Log.d("ImportDB", "Parent directory created: ${targetDir.mkdirs()}")
            }

            // The copy goes to a file beside the target first, so a copy that fails partway leaves
            // the current DB in place.
            val importedDB = File(targetDB.path + ".import")
            // The nested use blocks close both channels and both streams even when the copy
            // throws.
            FileInputStream(backupDB).use { src ->
                FileOutputStream(importedDB).use { dst ->
                    src.channel.use { srcChannel ->
                        dst.channel.use { dstChannel ->
                            val bytesCopied = dstChannel.transferFrom(srcChannel, 0, srcChannel.size())
                            // The copy runs from position 0 up to the source size, and the number
                            // of bytes copied is only logged.
                            Log.d("ImportDB", "Bytes transferred: $bytesCopied")
                        }
                    }
                }
            }

            // The delete result is only logged. The rename then replaces any file still present.
            if (targetDB.exists()) {
                Log.d("ImportDB", "Deleted existing DB: ${targetDB.delete()}")
            }
            importedDB.renameTo(targetDB)

            // Success is judged only by the file existing with nonzero length, and its content is
            // not checked.
            if (targetDB.exists() && targetDB.length() > 0) {
                Log.d("ImportDB", "Import successful, file size: ${targetDB.length()} bytes")
                Toast.makeText(context, "DB File Imported Successfully!", Toast.LENGTH_LONG).show()
                true
            } else {
                Toast.makeText(context, "Import failed: Target DB not created properly", Toast.LENGTH_LONG).show()
                false
            }
        } catch (fnf: FileNotFoundException) {
            fnf.printStackTrace()
            Log.e("ImportDB", "File not found", fnf)
            Toast.makeText(context, "Import failed: File not found", Toast.LENGTH_LONG).show()
            false
        } catch (sec: SecurityException) {
            sec.printStackTrace()
            Log.e("ImportDB", "Permission denied", sec)
            Toast.makeText(context, "Import failed: Permission denied", Toast.LENGTH_LONG).show()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ImportDB", "Import failed", e)
            Toast.makeText(context, "DB import failed: ${e.message}", Toast.LENGTH_LONG).show()
            false
        }
    }
}
