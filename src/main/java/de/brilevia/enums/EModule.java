/*
 * Gives each application module a fixed int code, held in a field and read through getCode.
 * Nothing here maps a code back to a constant. The codes follow neither declaration order nor a
 * contiguous range, so any code stored or exchanged elsewhere must come from getCode, not from
 * ordinal() or name order.
 */
package de.brilevia.enums;

/**
 * Constants are grouped roughly by initial letter, with blank lines between groups. ordinal()
 * follows this textual order, so inserting a constant shifts the ordinals of every later one but
 * leaves all codes unchanged.
 */
public enum EModule
{
	/**
	 * GlobalData is the only constant with a negative code, -3. Code 0 belongs to ShowTk further
	 * down, so 0 cannot serve as a "no module" marker.
	 */
	GlobalData(-3), Administration(30), AllData(153),
	AlternativeVehicleSelection(161), Analyses(65), AnalysesCompare(67), AnalysesStandard(66), AnalysesWithArticleInformation(
			73), AnalysesWithType(68),

	Analytics(173), ApplicationFramework(166), ArticleAssemblyTruck(142), ArticleMaintenanceBikes(171), ArticleMaintenanceNKW(
			170), ArticleMaintenancePKW(169), AWManagement(80), Axles(147),

	BasisMultilang(74),

	CatalogueProcessingManagement(60), CentroDigitalInterface(89),

	ConnectionToCatalogue(71),

	Criteria(34), CriteriaEdit(35), CustomerManagement(55), CustomerManagementAdministration(56), CustomerManagementDVDActivation(
			31), CustomerManagementEdit(57), CustomerManagementExport(59), CustomerManagementExpressRelease(
			58), CustomerManagementExternSystemsConstraint(
			99), CustomerManagementExtern(130), CustomerManagementExternSkipValidation(
			132), CustomerManagementExternEdit(
			131), CustomerManagementExternSkipDemoValidation(
			168), CustomerManagementGEOAnalyses(64), CustomerManagementStatisticCustomerUser(
			62), CustomerManagementStatisticTrader(
			63), CustomerManagementTestRelease(61),

	DataMaintenance(111), DataManager(167), DataSupplier(47), DataSupplierAdministration(48), DataSupplierEdit(
			49), DatevInterface(78), DeleteData(
			121), DevMode(
			119), DocumentManagement(
			91), EditV03Number(
			110), Export(
			69), ExportDataUser(
			157), ExportWithArticles(
			94), Fahrzeughandel(79),

	GenArt(37), GenArtAssign(42), GenArtEdit(41), GenArtExcludeFromExport(
			32), GrafischeTeilesucheDAT(16), GrafischeTeilesucheEurotax(151), GrafischeTeilesucheTemot(25), GraphicalSearchDATBikes(
			182), GuaranteeInternal(92),

	HistoryManagementWithMechanic(76),

	ImportData(134), ImportNotes(158),

	Kennzeichensuche(22),

	LicensePlateSearchItemizedBilling(108), LightCommercialVehicle(141), LoginWSVC4(155),

	ManageCatalogueDataSupplier(45), ManageCatalogueLanguage(44), ManageCatalogueTree(
			43), ManageFahrzeugFilter(70), ManualLookup(138),

	MoreTrader(29), Motorcycle(177), MultipleLogin(128),

	Networking10Slot(88), Networking4Slot(86),

	OEChain(156), OENoAnalysesTruck(143), OeTeileNkw(24), OeTeileSuche(23), OffenePostenVerwaltung(
			75), Offers(129), OffersDesigner(154),

	Partslife(162), PCKasse(77), PhoneSales(139), PotentialAnalysesPerAreaTruck(145), PotentialAnalysesPerModelAndTypeTruck(
			144), PremiumSearchUniversal(
					175), PricingFeed(
							109), PricingSilverDAT2Interface(82),

	RapidCalculation(19), ReadData(133), RearCarLinkAnalyses(100), RemoteMaintenanceModule(
					85), ReportMissingAutodataReference(
			120),

	/**
	 * The S group wraps over many lines. Each constant's code is the number in its own
	 * parentheses, even where that number sits on the next line, so ShowTk is code 0 and
	 * ShowTk_Nkw is 93.
	 */
	Sample(172), SearchCrossProject(36), SearchTree(38), SearchTreeCompare(46), SearchTreeEdit(39), ShowArbeitswerteAuDaConPKW(
			95), ShowArticleDirectSearch(136), ShowAutodataBasisNKW(104), ShowAutodataBasisPKW(
					101), ShowAutodataPremiumNKW(106), ShowAutodataPremiumPKW(
							103), ShowAutodataStandardNKW(105), ShowAutodataStandardPKW(102), ShowAw(
									1), ShowAw_AuDaCon_Nkw(13), ShowAw_Awdoc_Nkw(12), ShowEREClick(10), ShowEREFlatrate(
											11), ShowEts(
													27), ShowExternerKatalog(
															28), ShowEKPrice(
																	127), ShowLog(40), ShowNkwU4DAF(112), ShowNkwU4Iveco(113), ShowNkwU4MAN(
																			114), ShowNkwU4MercedesBenz(115), ShowNkwU4Renault(116), ShowNkwU4Scania(
																					117), ShowNkwU4Volvo(
																							118), ShowOENumber(
																									8), ShowOEPrice(9), ShowPr(
																											4), ShowSd(
																													2), ShowServicedatenAuDaConNKW(
																															98), ShowServicedatenAuDaConPKW(
																																	97), ShowSk_ASCalc(
																																			148), ShowSk_Audatex(
																																					20), ShowSk_DATFIOnline(
																																							15), ShowSk_SilverDAT2(
																																									21), ShowSOSAudacon(
																																											107), ShowTd(
																																													3), ShowTd_AuDaCon_Nkw(
																																															17), ShowTd_Vivid(
																																																	14), ShowTechnischeDatenAuDaConPKW(
																																																			96), ShowTk(
																																																					0), ShowTk_Nkw(
																																																							93), ShowTyre(
																																																									5), ShowTyreConf(
																																																											6), ShowTyreConfPicture(
																																																													7), ShowUni(
																																																															135), ShowVehicleSearch(
																																																																	137), SmsVersand(
																																																																			26), StockListExport(
																																																																					150), StorageManagement(
																																																																							87),

	/**
	 * Codes are not unique here: TradeData and TraderReference both carry 72, and Trailer and
	 * Trailer_BPW both carry 152. Any lookup from code to constant has to decide which of each
	 * pair to return.
	 */
	TemotDOSI(174), TecDocNumberVisible(146), TradeData(72), TradeDataAdditionalInformation(
			163), TradeDataAdditionalReference(
					164), TradeDataRelease(149), TradeFilter(50), TradeFilterAdministration(
							51), TradeFilterEdit(52), TradeFilterExport(54), TradeFilterRelease(165), TradeFilterReports(
									53), TraderReference(72), TopTenParts(160), Trailer(152), Trailer_BPW(152), Trailer_SAF(
											159), Translate(33), Truck(140), TyreStoring(81),

	VINQuery(18),

	/**
	 * The highest code in use is 182, on GraphicalSearchDATBikes. The values below it are not all
	 * taken, so a free value has to be checked against the full list.
	 */
	WebSvcV4Basket(125), WebSvcV4Cars(122), WebSvcV4ERP(126), WebSvcV4Parts(123), WebSvcV4Trucks(
			124), Werkstattvernetzung(84), WerkstattvernetzungASANET(83),

	Zeiterfassung(90);

	/**
	 * Set once by the constructor and exposed only through getCode. There is no setter, so a
	 * constant's code stays fixed for the whole run.
	 */
	private int	code;

	/**
	 * Enum constructors run only while the constants above are created, once per constant.
	 */
	private EModule(int code)
	{
		this.code = code;
	}

	/**
	 * Returns the number given in the constant's declaration, for example 30 for Administration
	 * and -3 for GlobalData.
	 */
	public int getCode()
	{
		return this.code;
	}
}
