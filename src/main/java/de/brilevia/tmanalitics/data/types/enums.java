/*
 * Groups integer-coded enums as nested types; each constant stores an explicit code that often
 * differs from its ordinal, and most types expose it through the CodeEnum interface declared at
 * the end. ECarConstructionType and EVehicleType map codes back to constants with a linear scan
 * over values(). Their fallback for unknown codes differs, and the Undefined sentinel is 0 in some
 * enums and -1 in others, so code numbers must be read per type.
 */
package de.brilevia.tmanalitics.data.types;

public class enums {

/**
 * Codes 1, 2 and 4 are distinct powers of two, so any combination ORed together stays unambiguous;
 * Undefined is 0, the empty combination.
 */
public static enum EArticleListViewOptions implements CodeEnum
{
	Compact(1),
	Detailed(2),
	Images(4),
	Undefined (0);

	int code;

	public int getCode() {
		return code;
	}

	private EArticleListViewOptions(int code) {
		this.code = code;
	}
}
public static enum EArticleListDataModes implements CodeEnum
{
	AvailableArticlesOnly (8),
	MoreSuppliers(2),
	ReferencedArticlesOnly(4),
	ReferencedSuppliers(1),
	/**
	 * Code 3 equals ReferencedSuppliers (1) OR MoreSuppliers (2), and 6 below equals MoreSuppliers
	 * (2) OR ReferencedArticlesOnly (4), so combined modes share bits with their parts.
	 */
	RefrenceAndMoreSuppliers(3),
	RefrenceArticlesOnlyAndMoreSupliers (6),
	Undefined(0);
	
	int code;

	public int getCode() {
		return code;
	}

	private EArticleListDataModes(int code) {
		this.code = code;
	}
}
public static enum EPartInstallationArea implements CodeEnum
{
	/**
	 * Here 0 means both axles, not undefined; Undefined uses -1. Bit 1 marks front and 2 rear,
	 * with 16 added for left and 32 for right, so FrontAxleRight is 32 + 1 = 33 and RearAxleLeft
	 * is 16 + 2 = 18.
	 */
	BothAxles (0),
	FrontAxle(1),
	FrontAxleLeft(17),
	FrontAxleRight(33),
	RearAxle(2),
	RearAxleLeft(18),
	RearAxleRight(34),
	Undefined(-1);

	int code;

	public int getCode() {
		return code;
	}

	private EPartInstallationArea(int code) {
		this.code = code;
	}
}
public static enum EArticleListKeywordSearchType implements CodeEnum
{
	Direct (1),
	Synonym (2),
	Undefined (0);
	
	int code;

	public int getCode() {
		return code;
	}

	private EArticleListKeywordSearchType(int code) {
		this.code = code;
	}
}
public static enum EDataProvider implements CodeEnum
{
	Undefined (0),
	Topmotive (1),
	Bosch (2);
	
	
	int code;

	public int getCode() {
		return code;
	}

	private EDataProvider(int code) {
		this.code = code;
	}
}
public static enum EGraphicSearchLayout implements CodeEnum
{
	Undefined(0),
	Table(1),
	Tiles(2);
	
	
	int code;

	public int getCode() {
		return code;
	}

	private EGraphicSearchLayout(int code) {
		this.code = code;
	}
}
public static enum ECarConstructionType implements CodeEnum
{
	Undefined (0),
	CompactCar (1),
	Limousine (2),
	StationWagon (3),
	Suv(4),
	Cabriolet				(5),
	Coupe				    (6),
	Van                     (7),
	ClassicCar				(8),
	Truck					(9),
	Fastback				(10),
	PickUp					(18);
	
	int code;

	public int getCode() {
		return code;
	}

	private ECarConstructionType(int code) {
		this.code = code;
	}
	
	/**
	 * Returns Undefined both for null and for any code with no constant, e.g. 11 to 17, which fall
	 * in the gap before PickUp (18); the comparison unboxes code to int.
	 */
	public static ECarConstructionType fromCode(Integer code)
	{
		if (code == null)
			return Undefined;
		
		for(ECarConstructionType v : ECarConstructionType.values())
			if (v.getCode() == code)
				return v;
		
		return Undefined;
	}
}
public static enum ERepairTimesProvider implements CodeEnum
{
	/**
	 * No Undefined sentinel exists in this enum, so code 0 is a real provider, AWDOC.
	 */
	AWDOC(0),
	AUTODATA(1), 
	AUDACON(2),
	EUROTAX(3),
	DAT(4),
	AUDATEX(5),
	AWDOCAUTODATA(6),
	SAINTGOBAINAUTOVER(7),
	MANUAL(8);
	
	int code;

	public int getCode() {
		return code;
	}

	private ERepairTimesProvider(int code) {
		this.code = code;
	}
}
public static enum EOrderType implements CodeEnum
{
	Undefined (0),
	Email     (1),
	Url		  (2),
	WebService(3),
	ExternalSoftware(4),
	OEOrder (5);
	
	
	int code;

	public int getCode() {
		return code;
	}

	private EOrderType(int code) {
		this.code = code;
	}
}
public static enum EPriceType implements CodeEnum
{
	Undefined(0),
	RecommendedRetailPrice(1),
	ExchangePrice(2),
	OldPartValue(3),
	PurchasePrice(4),
	SellingPrice(5),
	NetPrice(6),
	PurchasingCosts(7),
	WorkshopPrice(8),
	CalculatedWithoutVat(9),
	CalculatedWithVat(10),
	SpecialPrice(11),
	OEPrice(12);
	
	int code;

	public int getCode() {
		return code;
	}

	private EPriceType(int code) {
		this.code = code;
	}
}
public static enum EModule implements CodeEnum
{
	 UNDEFINED(0),
	 ARTICLE_LIST(1),
	 ARTICLE_DETAILS(2),
	 ARTICLE_DETAILS_PARTSLIST(3),
	 AERTICLE_DETAILS_ACCESSORYLIST(4),
	 ARTICLE_COMPARISON(5),
	 ARTICLE_ERPINFOFORM(6),
	 REPTIMES_AWDOC(7),
	 REPTIMES_AUTODATA(8),
	 REPTIMES_AUDACON(9),
	 SERVICE_HAYNES(10),
	 SERVICE_AUTODATA(11),
	 SERVICE_AUDACON(12),
	 TECH_HAYNES(13),
	 TECH_AUTODATA(14),
	 TECH_AUDACON(15),
	 GPI_EUROTAX(16),
	 GPI_DAT(17),
	 GPI_TEMOT(18),
	 REPESTIMATE_DAT(19),
	 REPESTIMATE_EUROTAX(20),
	 PUETZUNDPARTNER(21),
	 TYRES_JFNETWORK(22),
	 GLASS_AUDACON(23),
	 GLASS_AUDATEX(24),
	 GLASS_SAINTGOBAIN(25),
	 SPECIALOFFER(26),
	 HELLAGUTMANNSCHNITTSTELLE(27),
	 ESI(28),
	 DOSI(29),
	 BARCODESCANNER(30),
	 MANUALDEFINEDARTICLE(31),
	 FILEIMPORT(32),
	 EXTERNALCATALOGUE(33),
	 DRIVERIGHT(34),
	 DIRECTBUY(35),
	 TRUCK(36),
	 OEREPLACEMENTCHAIN(37),
	 PREMIUMUNIPARTSSEARCH(38),
	 TRUCKVIN(39),
	 TRUCKGARAGE(40),
	 /**
	  * Codes jump from 40 to 43 and then to 46 while ordinals stay consecutive, so use getCode(),
	  * not ordinal(), wherever the number matters.
	  */
	 START_PAGE(43),
	 FAST_CLICK(46),
	 FAST_CLICK_MINI(47),
	 ARTICLE_SEARCH_TREE(48);

	int code;

	public int getCode() {
		return code;
	}

	private EModule(int code) {
		this.code = code;
	}
}
public static enum LoginType implements CodeEnum {

    FORM(0), HIDDEN(1);

    int code;

    public int getCode() {
        return this.code;
    }

    private LoginType(int code) {
        this.code = code;
    }
}
/**
 * Has getCode but does not implement CodeEnum, so it cannot be passed where a CodeEnum is
 * expected.
 */
public static enum NetworkType
	{
		LAN(0),
		WIFI(1),
		G3(2);
		
		int code;
		public int getCode()
		{
			return this.code;
		}
		
		private NetworkType(int code)
		{
			this.code = code;
		}
	}
/**
 * Codes run 0 to 19 in declaration order and so equal the ordinals, but with no getter and no
 * CodeEnum the code is readable only from code in the same package.
 */
public static enum EApplicationHostProperty
{
	IP(0),
	ScreenHeight(1),
	ScreenWidth(2),
	ViewportHeight(3),
	ViewportWidth(4),
	OperatingSystem(5),
	OperatingSystemVersion(6),
	RAMTotal(7),
	RAMFree(8),
	ProcessorType(9),
	HDTotal(10),
	HDFree(11),
	GraphicCard(12),
	Browser(13),
	BrowserVersion(14),
	CookiesEnabled(15),
	JavascriptEnabled(16),
	NetworkType(17),
	DOTNETFRAMEWORKVERSION(18),
	ApplicationVersion(19);
	
	int code;
	
	private EApplicationHostProperty(int code)
	{
		this.code = code;
	}

}
public static enum EVehicleIdentificationType implements CodeEnum
	{
	KeyNo_Swiss_ESA(10),
	KeywordSearch(9992),
	ArticleRelatedVehicleSelection(9993),
	DATVIN(9994),
    KTypNo(9995),
    EngineCode(9996),
    VehicleTree(9997),
	/**
	 * KBA_No is declared last yet carries code 0; the other constants use 10 or 9992 to 9997, far
	 * from their ordinals.
	 */
	KBA_No(0);
	
	int code;
	public int getCode() {
        return code;
    }

    private EVehicleIdentificationType(int code) {
        this.code = code;
    }
	}
public static enum EVehicleType implements CodeEnum
{

	PASSENGERCAR (0),
	LCV(1),
	COMMERCIALVEHICLE(2),
	AXLE (3),
	ENGINE(4),
	MOTORCYCLE (5);
	
	int code;
	public int getCode() {
         return code;
     }

     private EVehicleType(int code) {
         this.code = code;
     }
	
	/**
	 * Unlike ECarConstructionType.fromCode, this returns null for a null or unmatched code, e.g.
	 * fromCode(1) gives LCV but fromCode(6) gives null, so callers must check for null.
	 */
	public static EVehicleType fromCode(Integer code)
	{
		if (code == null)
			return null;
		
		for(EVehicleType v : EVehicleType.values())
			if (v.getCode() == code)
				return v;
		
		return null;
	}

}

public static enum TmaSystemId implements CodeEnum
{
	/**
	 * Undefined is -1 while 0 names DVSE; codes then jump in uneven steps up to 100, so only the
	 * explicit code identifies a constant.
	 */
	Undefined(-1),
	DVSE (0),
	XDEVDB (10),
	XDEVDB2 (11),
	XTESTDB(12),
	XDEVDB3 (13),
	DEFAULTTESTDB (14),
	WEBDB1(20),
	WEBDB2(21),
	WEBDB3 (22),
	WEBDB4 (23),
	AUTONET (30),
	HEILSOHN(50),
	STGDB(60),
	MEDADB(61),
	WMDB (70),
	MATTDB (80),
	NBKDB (90),
	TECHNO (100);
	
	int code;

	public int getCode() {
		return code;
	}

	private TmaSystemId(int code) {
		this.code = code;
	}
}
public static enum CustomerManagementSystem implements CodeEnum
{
	Undefined(-1),
	ADM (0),
	MDM (1);
	
	int code;

	public int getCode() {
		return code;
	}

	private CustomerManagementSystem(int code) {
		this.code = code;
	}
}

public static enum TmaApplicationId implements CodeEnum
	{
		Undefined(-1),
		DVSEAndroidPhone (4),
		DVSEAndroidTablet (5);
		
		
		int code;

		public int getCode() {
			return code;
		}

		private TmaApplicationId(int code) {
			this.code = code;
		}
	}


/**
 * Common view of a constant's integer code, implemented by every nested enum here except
 * NetworkType and EApplicationHostProperty.
 */
public interface CodeEnum
{
	int getCode();
}
}
