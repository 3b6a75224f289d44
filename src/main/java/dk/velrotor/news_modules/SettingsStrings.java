/*
 * Names every string the settings and app-info screens use, read from this package's R. camelCase
 * names map to snake_case resources, for example logoutTitle to R.string.logout_title.
 */
package dk.velrotor.news_modules;

public final class SettingsStrings {
  public static final int analyticsSummary = R.string.analytics_summary;

  public static final int analyticsTitle = R.string.analytics_title;

  public static final int appCategoryTitle = R.string.app_category_title;

  public static final int appSummarySummary = R.string.app_summary_summary;

  public static final int appSummaryTitle = R.string.app_summary_title;

  public static final int app_name = R.string.app_name;

  public static final int cancel = R.string.cancel;

  /**
   * The resource value is a class name held as a string; this holder stores only its id.
   */
  public static final int consentDialogClassName = R.string.consent_dialog_class_name;

  /**
   * The consent text is split into eleven resources, numbered 1 to 11 with no gap. Each one has
   * its own constant.
   */
  public static final int consentTextPart1 = R.string.consent_text_part_1;

  public static final int consentTextPart2 = R.string.consent_text_part_2;

  public static final int consentTextPart3 = R.string.consent_text_part_3;

  public static final int consentTextPart4 = R.string.consent_text_part_4;

  public static final int consentTextPart5 = R.string.consent_text_part_5;

  public static final int consentTextPart6 = R.string.consent_text_part_6;

  public static final int consentTextPart7 = R.string.consent_text_part_7;

  public static final int consentTextPart8 = R.string.consent_text_part_8;

  public static final int consentTextPart9 = R.string.consent_text_part_9;

  public static final int consentTextPart10 = R.string.consent_text_part_10;

  public static final int consentTextPart11 = R.string.consent_text_part_11;

  /**
   * Link prefixes, recipients and the MIME type are stored as resources, so they can change
   * without touching code.
   */
  public static final int deep_link_prefix = R.string.deep_link_prefix;

  public static final int defaultExternalApplicationId = R.string.default_external_application_id;

  public static final int default_configuration = R.string.default_configuration;

  public static final int downloadOnMobileNetworkSummary = R.string.download_on_mobile_network_summary;

  public static final int downloadOnMobileNetworkTitle = R.string.download_on_mobile_network_title;

  public static final int feedback_body = R.string.feedback_body;

  public static final int feedback_email = R.string.feedback_email;

  public static final int feedback_subject = R.string.feedback_subject;

  public static final int infoButtonError = R.string.info_button_error;

  public static final int log_email_recipient = R.string.log_email_recipient;

  /**
   * logout and signOut are separate resources with separate message strings. A screen picks
   * whichever pair it reads.
   */
  public static final int logout = R.string.logout;

  public static final int logoutMessage = R.string.logout_message;

  public static final int logoutTitle = R.string.logout_title;

  public static final int mime_type_html = R.string.mime_type_html;

  public static final int moreTabTitle = R.string.more_tab_title;

  public static final int networkCategoryTitle = R.string.network_category_title;

  public static final int no_network_connection = R.string.no_network_connection;

  public static final int openSourceLicensesSummary = R.string.open_source_licenses_summary;

  public static final int openSourceLicensesTitle = R.string.open_source_licenses_title;

  public static final int privacyPolicySummary = R.string.privacy_policy_summary;

  public static final int privacyPolicyTitle = R.string.privacy_policy_title;

  public static final int seeMobileNetworkDialogSummary = R.string.see_mobile_network_dialog_summary;

  public static final int seeMobileNetworkDialogTitle = R.string.see_mobile_network_dialog_title;

  public static final int signOut = R.string.sign_out;

  public static final int signOutMessage = R.string.sign_out_message;

  public static final int subscriptionCenterSummary = R.string.subscription_center_summary;

  public static final int subscriptionCenterTitle = R.string.subscription_center_title;

  public static final int tabbarMenuTitle = R.string.tabbar_menu_title;

  public static final int trackingCategoryTitle = R.string.tracking_category_title;

  /**
   * These URL entries are strings too, resolved only where their ids are used.
   */
  public static final int url_authenticate = R.string.url_authenticate;

  public static final int url_available = R.string.url_available;

  /**
   * version_format is the id of a format string; the values filled into it come from the caller.
   */
  public static final int version_format = R.string.version_format;

  public static final int version_title = R.string.version_title;

  /**
   * The private constructor keeps this holder from being instantiated.
   */
  private SettingsStrings() {
  }
}
