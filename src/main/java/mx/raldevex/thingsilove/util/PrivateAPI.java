package mx.raldevex.thingsilove.util;

/**
 * Esta clase contiene las llaves de respuestas y parametros de la API.
 */
public class PrivateAPI {

	/**
	 * Base URL of the Places web service (ends with '/'); the system property places.api.url replaces it.
	 */
	public static String placesApiUrl() {
		return System.getProperty("places.api.url", "https://maps.googleapis.com/maps/api/place/");
	}


	/**
	 * Each value must match the key name used in the contribution records being read or written.
	 */
	public static class ContributionModel{

		public static final String idKey = "id";
		public static final String uidKey = "uid";
		public static final String googleIdKey = "google_id";
		public static final String locationKey = "location";
		public static final String streetKey = "street";
		public static final String nameKey = "name";
		public static final String imageKey = "image";
		public static final String descriptionKey = "description";
		public static final String commentsKey = "comments";
		public static final String categoryIdKey = "category_id";
		public static final String activadoKey = "activado";
	}

	/**
	 * Key names of a Place Details review object, as found in result.reviews.
	 */
	public static class GoogleReviewModel{

		public static final String authorNameKey = "author_name";
		public static final String authorUrlKey = "author_url";
		public static final String languageKey = "language";
		public static final String profilePhotoUrlKey = "profile_photo_url";
		public static final String ratingKey = "rating";
		public static final String relativeTimeDescriptionKey = "relative_time_description";
		public static final String textKey = "text";

	}

}
