/*
 * Names the catalog modules a TMA_State records as its current module and that its add methods
 * switch between.
 */
package de.brilevia.data;

import java.io.Serializable;

public enum TecCatModule implements Serializable
{
    Catalog,
    ArticleCatalog,
    ArticleSearch,
    VehicleSearch,
    PremiumUniversalSearch,
    Top10GenericArticles,
    RepairTimes,
    RepairTimes_AWDOC,
    RepairTimes_AUTODATA,
    ServiceData_HAYNESPRO,
    ServiceData_AUTODATA,
    DAT,
    EUROTAX,
    ReferenceNumberList,
    EanNumberList,
    AlternativeNumberList,
    PartList,
    AccessoryList,
    ReplacementPartList,
    UtilityNumberList,
    Offers,
    ArticleDetails,
    ErpInformation,
    VehicleDetails,
    Basket,

    FastClick,
    MiniFastClick,
    TypeNavigationTree,

    Search,
    ArticleList,
    ArticleSearchTree
}
