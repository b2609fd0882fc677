package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the upload file tab.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$UploadFileTabKt` {
    /**
     * Each lambda is built once when this object initializes, so every caller shares the same
     * instance rather than creating a new one on each composition. The integer is the key passed
     * to composableLambdaInstance, and false creates the instance untracked.
     */
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(1922631091,
            false, `ComposableSingletons$UploadFileTabKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(121847994,
            false, `ComposableSingletons$UploadFileTabKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-714198415,
            false, `ComposableSingletons$UploadFileTabKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(1387630130,
            false, `ComposableSingletons$UploadFileTabKt$4`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * These two take a RowScope receiver, so they can only fill content slots that run inside a
     * row.
     */
    @JvmField
    var lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1003911467,
            false, `ComposableSingletons$UploadFileTabKt$5`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1787957523,
            false, `ComposableSingletons$UploadFileTabKt$6`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-1569976786,
            false, `ComposableSingletons$UploadFileTabKt$7`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Each getter reads its field on every call, so reassigning one of these mutable fields
     * changes what later callers receive.
     */
    fun `getLambda_1$app_release`(): Function2<Composer, Int, Unit> = lambda_1

    fun `getLambda_2$app_release`(): Function2<Composer, Int, Unit> = lambda_2

    fun `getLambda_3$app_release`(): Function2<Composer, Int, Unit> = lambda_3

    fun `getLambda_4$app_release`(): Function2<Composer, Int, Unit> = lambda_4

    fun `getLambda_5$app_release`(): Function3<RowScope, Composer, Int, Unit> = lambda_5

    fun `getLambda_6$app_release`(): Function3<RowScope, Composer, Int, Unit> = lambda_6

    fun `getLambda_7$app_release`(): Function2<Composer, Int, Unit> = lambda_7
}
