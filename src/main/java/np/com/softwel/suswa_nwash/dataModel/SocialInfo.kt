/*
 * Holds one immutable record made of an integer id and 25 non-null String properties, with no
 * logic of its own.
 */
package np.com.softwel.suswa_nwash.dataModel

/**
 * Every property must be given when the object is built, so an empty answer has to be passed as
 * some String. The generated equals and hashCode compare all 26 properties, so two records that
 * differ only in id are unequal. To change a value, use copy.
 */
data class SocialInfo(
    val id: Int,
    val uuid: String,
    val dbName: String,
    val proUuid: String,
    val functionalStatus: String,
    val wuscRegistrationRenewal: String,
    val wuscCompleteness: String,
    val wuscMeetingRegularity: String,
    val vmwAppointment: String,
    val wspPlanPrep: String,
    val omProcedureImplementation: String,
    val agm: String,
    val sparePartManagement: String,
    val wspPlanAnnualReview: String,
    val accountManagement: String,
    val affiliationCooperative: String,
    val regularTariffCollection: String,
    val fundStatus: String,
    val waterQuantityAdequate: String,
    val waterAccessibleMin: String,
    val waterAvailableYear: String,
    val waterQualityPerNdwqs: String,
    val incomeExpenditureRatio: String,
    val sscReporting: String,
    val surveyBy: String,
    val submittedOn: String
)
