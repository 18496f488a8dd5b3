/*
 * Holds the string keys shared across the code: keys for management file formats and for
 * operation, action, parameter and crop definitions, short attribute names read from R2 results,
 * keys of the configuration JSON, and a version string. All are public static final, so callers
 * read them without creating an instance.
 */
package rotation_utils.utils;

public class Constants {

	/**
	 * These values are case-sensitive strings, so FILENAME's capital F and OPERATIONDB's capital
	 * DB must match the source exactly.
	 */
	public static final String MANFILEFORMAT = "manfileformat";
	public static final String ACTIONFORMAT = "actionformat";
	public static final String IDENTITY = "identity";
	public static final String CODE = "code";
	public static final String ID = "id";
	public static final String PARAMFORMATLINE = "paramformatline";
	public static final String SYMBOL = "symbol";
	public static final String PARAMNAME = "paramname";
	public static final String OPERATIONDEFN = "operationdefn";
	public static final String ACTIONNAME = "actionname";
	public static final String PARAMTYPE = "paramtype";
	public static final String PARAMDEFN = "paramdefn";
	public static final String ACTION = "action";
	public static final String CROPDEFN = "cropdefn";
	public static final String OPERATIONDB = "operationDB";
	public static final String OPERATIONNAME = "operationname";
	public static final String ACTIONVALUE = "actionvalue";
	public static final String PARAM = "param";
	public static final String XML_VALUE = "value";
	public static final String CROPNAME = "cropname";
	public static final String FILENAME = "Filename";
	
	//R2 employed result attributes
	public static final String BOL = "Bol";
	/**
	 * R2_NAME ("Name") and NAME ("name") differ only in case, so the constant must match the
	 * source being read.
	 */
	public static final String R2_NAME = "Name";
	public static final String DATA = "Data";
	public static final String STR = "Str";
	public static final String FLT = "Flt";
	public static final String SBR = "SbR";
	public static final String SUB = "Sub";
	
	//config JSON attributes
	public static final String EVENTS = "events";
	/**
	 * Util.mapResultsByName reads the literal "name" and mapResultsById reads the literal "id"
	 * rather than these constants, so changing NAME or ID does not change those lookups.
	 */
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String CROP  = "crop";
	public static final String RESIDUE  = "residue";
	public static final String DATE = "date";
	public static final String OPERATION = "operation";
	public static final String MANAGEMENTS = "managements";
	public static final String OPERATIONS = "operations";
	public static final String OPNAME = "opName";
	/**
	 * Operations, crops and residues each have their own parameter-set keys, but residues have
	 * only a WEPS key and no WEPP or R2 key.
	 */
	public static final String WEPS_OP_PARAM_SET = "wepsOpFile";
	public static final String WEPP_OP_PARAM_SET = "weppOpFile";
	public static final String R2_OP_PARAM_SET = "r2OpFile";
	public static final String NATIVE_FORMATS = "native_formats";
	public static final String LIMIT = "limit";
	public static final String CROPS = "crops";
	public static final String CROP_NAME = "cropName";
	public static final String WEPS_CROP_PARAM_SET = "wepsCropFile";
	public static final String WEPP_CROP_PARAM_SET = "weppCropFile";
	public static final String R2_CROP_PARAM_SET = "r2CropFile";
	public static final String DURATION = "duration";
	public static final String ROW_DIRECTION = "row_direction";
	public static final String YIELD = "yield";
	public static final String DEFAULT_YIELD = "default_yield";
	public static final String RES_ADDED = "res_added";
	public static final String RESIDUES = "residues";
	public static final String RESIDUE_NAME = "residueName";
	public static final String WEPS_RES_PARAM_SET = "wepsResFile";
	
	/**
	 * Held as a String rather than a number, so "1.7" keeps its exact text.
	 */
	public static final String VERSION = "1.7";

}
