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
import java.util.ArrayList
import java.util.Arrays

open class CommonActivity : ComponentActivity() {
    private val export_folder = "Monthly_Report"
    /**
     * Used only below Q, where files go straight under the external storage root.
     */
    private val export_path = Environment.getExternalStorageDirectory().toString() + "/Monthly_Report/"
    /**
     * Not read by exportDB or importDBFromSdCard, which take the helper's file from getDatabasePath.
     */
    var CURRENT_DB_PATH: String = Environment.getDataDirectory().toString() + "/np.com.softwel.suswa_nwash/databases/monthlyReport.db"
    private val ex_db_name = "monthlyReport.db"

    companion object {
        /**
         * Identifies this request in the permission result callback.
         */
        private const val STORAGE_PERMISSION_CODE = 100
    }

    private fun hasStoragePermission(): Boolean {
        // From Q on, files go to the app-specific external directory, which needs no storage
        // permission, so this reports permission as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true
        }
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission() {
        // Only request storage permissions if running on Android versions prior to Q
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                STORAGE_PERMISSION_CODE
            )
        }
    }

    private fun getFileFolder(folder_name: String): File {
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An empty folder_name selects the export root itself rather than a subfolder.
            val appSpecificDir = if (folder_name == "") {
                // Return the root directory
                getExternalFilesDir(export_folder)
            } else {
                // If folder_name is provided, create a subfolder
                getExternalFilesDir("$export_folder/$folder_name")
            }
            // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
            // throws instead of returning a folder.
            appSpecificDir!! // Use the app-specific directory
        } else {
            // For earlier versions, keep using Environment.getExternalStorageDirectory()
            if (folder_name == "") {
                File(export_path) // Return the root directory
            } else {
                File("$export_path$folder_name/") // Create a subfolder
            }
        }

        // Create the directory if it doesn't exist
        if (!path.exists()) {
            // A failed mkdirs is only logged, so callers must check the folder themselves.
            val created = path.mkdirs()
            Log.d("getFileFolder", "Directory created: $created, path: ${path.absolutePath}")
        }
        return path
    }


    private fun getFile(folder_name: String, file_name: String): File {
        val path = getFileFolder(folder_name)
        return File(path, file_name) // Return the file in the specified folder
    }


    open fun exportDB(dbName: String): Boolean {
        // Check for storage permission first if on Android versions prior to Q
        if (!hasStoragePermission()) {
            Toast.makeText(this, "Storage permission required!", Toast.LENGTH_LONG).show()
            // The request is asynchronous, so this call still fails and the user has to start the
            // export again after granting.
            requestStoragePermission()
            return false
        }

        try {
            // Source DB: getDatabasePath gives the file MonthlyReportDbHelper writes
            // (/data/data/np.com.softwel.suswa_nwash/databases/monthlyReport.db on a device).
            val sourceFile = getDatabasePath(ex_db_name)

            // Check if source DB exists
            if (!sourceFile.exists()) {
                Toast.makeText(this, "Source DB not found!", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Source DB not found at: ${sourceFile.absolutePath}")
                return false
            }

            // Get directory - this already creates it if needed
            val backupDir = getFileFolder(dbName)
            Log.d(
                "ExportDB",
                "Backup directory: ${backupDir.absolutePath}, exists: ${backupDir.exists()}"
            )

            // Verify directory was created
            if (!backupDir.exists() || !backupDir.isDirectory) {
                Toast.makeText(this, "Failed to create backup directory!", Toast.LENGTH_LONG)
                    .show()
                Log.e("ExportDB", "Directory creation failed or not a directory")
                return false
            }

            // Check if we can write to this directory
            if (!backupDir.canWrite()) {
                Toast.makeText(this, "Backup directory is not writable!", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Directory is not writable: ${backupDir.absolutePath}")
                return false
            }

            // Reference to backup file destination
            val backupFilePath = "$dbName.db"
            val backupFile = File(backupDir, backupFilePath)

            Log.d("ExportDB", "Backup file path: ${backupFile.absolutePath}")

            // Delete if already exists
            if (backupFile.exists()) {
                val deleted = backupFile.delete()
                Log.d("ExportDB", "Deleted existing backup: $deleted")
            }

            // Copy the database
            FileInputStream(sourceFile).use { input ->
                FileOutputStream(backupFile).use { output ->
                    input.channel.use { src ->
                        output.channel.use { dst ->
                            val bytesTransferred = dst.transferFrom(src, 0, src.size())
                            Log.d("ExportDB", "Bytes transferred: $bytesTransferred")
                        }
                    }
                }
            }

            // Verify backup was created
            if (backupFile.exists() && backupFile.length() > 0) {
                Toast.makeText(this, "DB File Exported Successfully!", Toast.LENGTH_LONG).show()
                Log.d("ExportDB", "Export successful, file size: ${backupFile.length()} bytes")
                return true
            } else {
                Toast.makeText(this, "Export failed: File not created", Toast.LENGTH_LONG).show()
                Log.e("ExportDB", "Export failed: Backup file doesn't exist or is empty")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ExportDB", "Export failed with exception", e)
            Toast.makeText(this, "DB export failed: ${e.message}", Toast.LENGTH_LONG).show()
            return false
        }
    }

    // Basically this is import function since sdCard has content which will be imported to the internal storage
    open fun importDBFromSdCard(selectedDbFilePath: String): Boolean {
        if (!hasStoragePermission()) {
            Toast.makeText(this, "Storage permission required to import!", Toast.LENGTH_LONG).show()
            requestStoragePermission()
            return false
        }

        try {
            // Source DB
            val externalDBFile = File(selectedDbFilePath)

            Log.d("ImportDB", "Attempting to import from: ${externalDBFile.absolutePath}")
            Log.d(
                "ImportDB",
                "File exists: ${externalDBFile.exists()}, Can read: ${externalDBFile.canRead()}"
            )

            // Check if source DB exists and is readable
            if (!externalDBFile.exists()) {
                Toast.makeText(
                    this,
                    "Backup DB not found at: ${externalDBFile.absolutePath}",
                    Toast.LENGTH_LONG
                ).show()
                return false
            }

            if (!externalDBFile.canRead()) {
                Toast.makeText(
                    this,
                    "Cannot read backup DB file. Check permissions!",
                    Toast.LENGTH_LONG
                ).show()
                return false
            }

            // Check file size
            if (externalDBFile.length() == 0L) {
                Toast.makeText(this, "Backup DB file is empty!", Toast.LENGTH_LONG).show()
                return false
            }

            // This is the same file exportDB reads from, so an import replaces the database that
            // later exports copy.
            val restoreDBPathFile = getDatabasePath(ex_db_name)

            Log.d("ImportDB", "Target DB path: ${restoreDBPathFile.absolutePath}")

            // Create parent directories if they don't exist
            val parentDir = restoreDBPathFile.parentFile
            if (parentDir != null && !parentDir.exists()) {
                val created = parentDir.mkdirs()
                Log.d("ImportDB", "Parent directory created: $created")
            }

            // Copy backup to internal storage, into a file beside the database first, so a copy
            // that fails partway leaves the existing database in place
            val importedDBFile = File(restoreDBPathFile.path + ".import")
            FileInputStream(externalDBFile).use { input ->
                FileOutputStream(importedDBFile).use { output ->
                    input.channel.use { src ->
                        output.channel.use { dst ->
                            val bytesTransferred = dst.transferFrom(src, 0, src.size())
                            Log.d("ImportDB", "Bytes transferred: $bytesTransferred")
                        }
                    }
                }
            }

            // Delete existing database file, then put the copy in its place
            if (restoreDBPathFile.exists()) {
                val deleted = restoreDBPathFile.delete()
                Log.d("ImportDB", "Deleted existing DB: $deleted")
            }
            importedDBFile.renameTo(restoreDBPathFile)

            // Verify import was successful
            if (restoreDBPathFile.exists() && restoreDBPathFile.length() > 0) {
                Log.d("ImportDB", "Import successful, file size: ${restoreDBPathFile.length()} bytes")
                Toast.makeText(this, "DB File Imported Successfully!", Toast.LENGTH_LONG).show()
                return true
            } else {
                Toast.makeText(
                    this,
                    "Import failed: Target DB not created properly",
                    Toast.LENGTH_LONG
                )
                    .show()
                return false
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Log.e("ImportDB", "File not found", e)
            Toast.makeText(this, "Import failed: File not found", Toast.LENGTH_LONG).show()
            return false
        } catch (e: SecurityException) {
            e.printStackTrace()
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
     * Returns the names of the subfolders under the export root, newest first. For modification
     * times 1, 3, 2, the ascending sort gives 1, 2, 3, and inserting each at index 0 yields 3, 2,
     * 1.
     */
    private fun listOfFolders(): ArrayList<String> {
        val folders = ArrayList<String>()
        val root = getFileFolder("") // Get the root folder
        // Plain files in the root are skipped, and listFiles returns null on an I/O error, which
        // leaves the list empty.
        val files = root.listFiles { file -> file.isDirectory } // Only directories
        if (files != null && files.isNotEmpty()) {
            Arrays.sort(files) { a: File, b: File ->
                a.lastModified().compareTo(
                    b.lastModified()
                )
            }
            for (folder in files) {
                folders.add(0, folder.name)
            }
        }
        return folders
    }

}
