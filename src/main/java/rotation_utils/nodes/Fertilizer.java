/*
 * Holds one fertilizer's catalogue data (nutrient percentages, plus a default rate and a default
 * price, each with a unit string) together with the values of a single application: placement,
 * rate, price and whether efficiency was applied. The catalogue fields use plain get/set pairs.
 * The application values use accessors that take an Event and read or write the four
 * package-visible fields declared below.
 */
package rotation_utils.nodes;

public class Fertilizer {

	private String id;

	private String name;

	/**
	 * Nitrogen is a Double, but phosphorus below is an Integer, so phosphorus can only hold whole
	 * percentages.
	 */
	private Double nitrogen_pct;

	private Integer phosphorus_pct;

	/**
	 * The default rate and price are only meaningful together with the unit strings stored beside
	 * them.
	 */
	private Integer defaultRate;

	private String rateUnits;

	private Double defaultPrice;

	private String priceUnits;
	
	/**
	 * These application values have no defaults: the boxed fields stay null until set, so unboxing
	 * an unset rate or price throws NullPointerException.
	 */
	String placement;
	Integer rate;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	boolean efficiency_applied;
	Double price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getNitrogen_pct() {
		return nitrogen_pct;
	}

	public void setNitrogen_pct(Double nitrogen_pct) {
		this.nitrogen_pct = nitrogen_pct;
	}

	public Integer getPhosphorus_pct() {
		return phosphorus_pct;
	}

	public void setPhosphorus_pct(Integer phosphorus_pct) {
		this.phosphorus_pct = phosphorus_pct;
	}

	public Integer getDefaultRate() {
		return defaultRate;
	}

	public void setDefaultRate(Integer defaultRate) {
		this.defaultRate = defaultRate;
	}

	public String getRateUnits() {
		return rateUnits;
	}

	public void setRateUnits(String rateUnits) {
		this.rateUnits = rateUnits;
	}

	public Double getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(Double defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public String getPriceUnits() {
		return priceUnits;
	}

	public void setPriceUnits(String priceUnits) {
		this.priceUnits = priceUnits;
	}
	
	public String getFertilizer_placement(Event event) {
		return placement;
	}
	
	public void setFertilizer_efficiency_applied(boolean fertilizer_efficiency_applied, Event event) {
		this.efficiency_applied=fertilizer_efficiency_applied;
	}

	public void setFertilizer_rate(Integer fertilizer_rate, Event event) {
		this.rate=fertilizer_rate;
	}

	public void setFertilizer_placement(String fertilizer_placement, Event event) {
		this.placement=fertilizer_placement;
	}

	public void setFertilizer_price(Double fertilizer_price, Event event) {
		this.price=fertilizer_price;
	}

	public Integer getFertilizer_rate(Event event) {
		return rate;
	}

	public Double getFertilizer_price(Event event) {
		return price;
	}

	public boolean isFertilizer_efficiency_applied(Event event) {
		return efficiency_applied;
	}
}
