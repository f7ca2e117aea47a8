package de.brilevia.modules.search.repository.data;

/**
 * Kind of a search result entry; picks the screen that opens it.
 */
public enum ESearchType
{
	Articles,

	KtypByRef,

	KtypByTecDoc,

	KHers,

	Bike_KtypByRef,

	Bike_KtypByTecDoc,

	Bike_KHers,

	PremiumUniversalArticles
}
