/*
 * Copies the app's SQLite database file to and from a folder on external storage, for activities
 * that extend this class. exportDB and importDBFromSdCardTech each check storage permission first,
 * then copy the bytes through file channels, then check the result. Each shows a toast and returns
 * true or false. getFileFolder picks the folder and creates it: app-specific external storage from
 * Android Q, or a folder under the storage root on older versions. The permission helpers only
 * check or request WRITE_EXTERNAL_STORAGE below API 29; from 29 on, no permission is needed for
 * the app-specific folders used there.
 */
package np.com.softwel.suswa_nwash

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Arrays

open class CommonActivityForFieldSurvey : ComponentActivity() {

    /**
     * Name of the subfolder that holds every export, under either the app-specific root or the
     * shared root.
     */
    private val export_folder = "Field_Report"
    /**
     * Used only below Android Q; the trailing slash lets getFileFolder add a subfolder name
     * straight after it.
     */
    private val export_path = "${Environment.getExternalStorageDirectory()}/${export_folder}/" //path of the saving file

    var CURRENT_DB_PATH: String =
        "${Environment.getDataDirectory()}/np.com.softwel.suswa_nwash/databases/fieldSurvey.db"
    /**
     * Both exportDB and importDBFromSdCardTech pass this name to getDatabasePath, so one reads and
     * the other overwrites the same file.
     */
    private val ex_db_name = "fieldSurvey.db" // name of the database file in the databases folder

    /**
     * An empty folder_name returns the Field_Report root itself. Otherwise it returns a subfolder,
     * e.g. "siteA" gives <external files dir>/Field_Report/siteA on Q and later, or <storage
     * root>/Field_Report/siteA/ before Q.
     */
    private fun getFileFolder(folder_name: String): File {
        val file_path: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (folder_name.equals("")) {
                file_path = this.getExternalFilesDir(export_folder)!!
            } else {
                file_path = this.getExternalFilesDir(export_folder + "/" + folder_name)!!
            }
        } else {
            if (folder_name.equals("")) {
                file_path = File(export_path)
            } else {
                file_path =
                    File(export_path + folder_name + "/")
            }
        }
        // The result of mkdirs is only logged, so callers must check that the folder exists
        // themselves, as exportDB does.
        if (!file_path.exists()) {
            var folder_created = file_path.mkdirs()
            Log.d("getFileFolder", "Directory created: $folder_created, path: ${file_path.absolutePath}")
        }
        return file_path
    }

    /***************End of file folder*****************/

    private fun getFile(folder_name: String, file_name: String): File {
        // Goes through getFileFolder, so asking for a file also creates its folder.
        return File(getFileFolder(folder_name), file_name)
    }

    /**
     * If permission is missing, it starts the request and returns false without copying, so the
     * caller must call it again once permission is granted.
     */
    open fun exportDB(dbName: String): Boolean {
        // dbName is used both as the backup folder name and as the name of the exported .db file.

        if (!hasStoragePermission()) {
            Toast.makeText(this, "Storage permission required!", Toast.LENGTH_LONG).show()
            requestStoragePermission()
            return false
        }

        try {
            // getDatabasePath gives the helper's own file, on a device
            // /data/data/np.com.softwel.suswa_nwash/databases/fieldSurvey.db.
            val backupDBPath = dbName

            val currentDB = getDatabasePath(ex_db_name)

            if (!currentDB.exists()) {
                Toast.makeText(this, "Source DB not found!", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Source DB not found at: ${currentDB.absolutePath}")
                return false
            }

            // Creates the per-export folder if needed; the checks below catch the case where
            // mkdirs failed.
            val exportDir = getFileFolder(dbName)

            Log.d("ExportDB", "Backup directory: ${exportDir.absolutePath}, exists: ${exportDir.exists()}")

            if (!exportDir.exists() || !exportDir.isDirectory) {
                Toast.makeText(this, "Failed to create backup directory!", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Directory creation failed or not a directory")
                return false
            }

            if (!exportDir.canWrite()) {
                Toast.makeText(this, "Backup directory is not writable!", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Directory is not writable: ${exportDir.absolutePath}")
                return false
            }

            // For dbName "siteA" the copy lands at Field_Report/siteA/siteA.db.
            val backupDB = File(exportDir, "$backupDBPath.db")

            Log.d("ExportDB", "Backup file path: ${backupDB.absolutePath}")

            // Any earlier export with the same name is removed, so the check after the copy
            // reflects this copy.
            if (backupDB.exists()) {
                val deleted = backupDB.delete()
                Log.d("ExportDB", "Deleted existing backup: $deleted")
            }

            // Nested use blocks close both channels and both streams even if transferFrom throws;
            // the copy starts at position 0 and asks for the whole source size.
            FileInputStream(currentDB).use { input ->
                FileOutputStream(backupDB).use { output ->
                    input.channel.use { src ->
                        output.channel.use { dst ->
                            val transferred = dst.transferFrom(src, 0, src.size())
                            Log.d("ExportDB", "Bytes transferred: $transferred")
                        }
                    }
                }
            }

            // Success means only that the file exists and is not empty; its length is not compared
            // with the source.
            if (backupDB.exists() && backupDB.length() > 0) {
                Toast.makeText(this, "DB File Exported Successfully!", Toast.LENGTH_LONG).show()
                Log.d("ExportDB", "Export successful, file size: ${backupDB.length()} bytes")
                return true
            } else {
                Toast.makeText(this, "Export failed: File not created", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Export failed: Backup file doesn't exist or is empty")
                return false
            }
        } catch (e: Exception) {
            // Every other failure, such as an IOException during the copy, becomes a false return
            // with the message in a toast.
            e.printStackTrace()
            Log.e("ExportDB", "Export failed with exception", e)
            Toast.makeText(this, "DB export failed: ${e.message}", Toast.LENGTH_LONG).show()
            return false
        }
    }

    /**
     * Takes a full file path and replaces the database file named by ex_db_name with that file's
     * contents.
     */
    open fun importDBFromSdCardTech(selectedDbFilePath: String): Boolean {
        if (!hasStoragePermission()) {
            Toast.makeText(this, "Storage permission required to import!", Toast.LENGTH_LONG).show()
            requestStoragePermission()
            return false
        }

        try {
            val backupDB = File(selectedDbFilePath)

            Log.d("ImportDB", "Attempting to import from: ${backupDB.absolutePath}")
            Log.d("ImportDB", "File exists: ${backupDB.exists()}, Can read: ${backupDB.canRead()}")

            if (!backupDB.exists()) {
                Toast.makeText(this, "Backup DB not found at: ${backupDB.absolutePath}", Toast.LENGTH_LONG).show()
                return false
            }

            if (!backupDB.canRead()) {
                Toast.makeText(this, "Cannot read backup DB file. Check permissions!", Toast.LENGTH_LONG).show()
                return false
            }

            // ✅ Reject an empty backup file
            if (backupDB.length() == 0L) {
                Toast.makeText(this, "Backup DB file is empty!", Toast.LENGTH_LONG).show()
                return false
            }

            // The same file that exportDB reads, so exporting and then importing the result
            // restores it.
            val currentDB = getDatabasePath(ex_db_name)

            Log.d("ImportDB", "Target DB path: ${currentDB.absolutePath}")

            // ✅ Ensure the target directory exists
            val parentDir = currentDB.parentFile
            // The databases folder may not exist yet if the app has never opened its database.
            if (parentDir != null && !parentDir.exists()) {
                val created = parentDir.mkdirs()
                Log.d("ImportDB", "Parent directory created: $created")
            }

            // The copy goes to a file beside the database first, so a copy that fails partway
            // leaves the existing database in place.
            val importedDB = File(currentDB.path + ".import")
            FileInputStream(backupDB).use { input ->
                FileOutputStream(importedDB).use { output ->
                    input.channel.use { src ->
                        output.channel.use { dst ->
                            val transferred = dst.transferFrom(src, 0, src.size())
                            Log.d("ImportDB", "Bytes transferred: $transferred")
                        }
                    }
                }
            }

            // The existing database is replaced only once the copy is complete.
            if (currentDB.exists()) {
                val deleted = currentDB.delete()
                Log.d("ImportDB", "Deleted existing DB: $deleted")
            }
            // The .import file takes the database's name only after the old file is deleted.
            importedDB.renameTo(currentDB)

            // ✅ Verify the imported file
            if (currentDB.exists() && currentDB.length() > 0) {
                Log.d("ImportDB", "Import successful, file size: ${currentDB.length()} bytes")
                Toast.makeText(this, "DB File Imported Successfully!", Toast.LENGTH_LONG).show()
                return true
            } else {
                Toast.makeText(this, "Import failed: Target DB not created properly", Toast.LENGTH_LONG).show()
                return false
            }

        } catch (e: FileNotFoundException) {
            // This handler comes before the general Exception handler, so a stream that cannot be
            // opened gets its own message instead of the generic one.
            e.printStackTrace()
            Log.e("ImportDB", "File not found", e)
            Toast.makeText(this, "Import failed: File not found", Toast.LENGTH_LONG).show()
            return false
        } catch (e: SecurityException) {
            e.printStackTrace()
            // Raised by file access that the platform denies; reported separately from other
            // failures.
            Log.e("ImportDB", "Permission denied", e)
            Toast.makeText(this, "Import failed: Permission denied", Toast.LENGTH_LONG).show()
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ImportDB", "Import failed", e)
            Toast.makeText(this, "DB import failed: ${e.message}", Toast.LENGTH_LONG).show()
            return false
        }
    }

    /**
     * Returns the names of the subfolders directly under the Field_Report root, usually one per
     * export made by exportDB. The list is empty when there are none or listFiles returns null.
     */
    private fun listOfFolders(): ArrayList<String> {
        var listFolders: ArrayList<String> = ArrayList<String>()
        val directory = getFileFolder("")

        val files: Array<File>? = directory.listFiles { file -> file.isDirectory }

        if (files != null && files.isNotEmpty()) {
            // Sort the list of files by their last modification time to display the latest file first
            Arrays.sort(files) { file1, file2 ->
                val file1LastModified = file1.lastModified()
                val file2LastModified = file2.lastModified()
                // Sorts oldest first, by ascending last-modified time.
                file1LastModified.compareTo(file2LastModified)
            }

            // Insert each name at the front so the newest folder comes first
            for (file in files) {
                // Adding at index 0 reverses the order. For folders modified at times 10, 20 and
                // 30, the result is [30, 20, 10].
                listFolders.add(0, file.name)
            }
        }
        return listFolders
    }

    /**
     * API 29 is Android Q, the same point where getFileFolder moves to app-specific storage, which
     * needs no permission.
     */
    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= 29) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        /**
         * Request code passed with the permission request so that its result can be told apart
         * from others.
         */
        private const val STORAGE_PERMISSION_CODE = 100
    }

    /**
     * The request is asynchronous: the dialog appears after the caller has already returned false.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT < 29) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                STORAGE_PERMISSION_CODE
            )
        }
    }

}
