/*
 * Reads a rotation management text file one record at a time. Each readNext call consumes lines
 * until it recognizes a record, stores the parsed value in a field and returns its kind. The
 * caller then calls the matching getter, which throws unless that kind was the last one returned.
 * Action and crop records look up their parameter layout in the ConfigParser singleton and use
 * peekLine to consume only the parameter lines that follow them.
 */
package rotation_utils.parsers;

import csip.ServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

import rotation_utils.config.weps.ConfigParser;
import rotation_utils.config.weps.nodes.Identity;
import rotation_utils.config.weps.nodes.ManActionFormat;
import rotation_utils.config.weps.nodes.ParamFormatLine;
import rotation_utils.nodes.weps.WEPSAction;
import rotation_utils.nodes.weps.WEPSCrop;
import rotation_utils.nodes.weps.WEPSOperation;

public class WEPSParser {
	RandomAccessFile raf;

	/**
	 * Reset to NONE at the start of every readNext call, and checked by each getter before it
	 * returns a stored value.
	 */
	ParseTypes currentType;
	int rotationYears;
	LocalDate date;
	/**
	 * Kept across records, so a later crop record can set the residue amount on the most recently
	 * parsed operation.
	 */
	WEPSOperation op;
	WEPSAction action;
	WEPSCrop crop;

	public WEPSParser(String fileName) throws FileNotFoundException {

		raf = new RandomAccessFile(new File(fileName), "r");

	}

	public ParseTypes readNext() throws ParserException, IOException, ServiceException {

		String line;
		String[] parts;
		
		// The year is two digits with base 1, so "15/04/03" parses to April 15 of year 3 and "00"
		// parses to year 100.
		DateTimeFormatter formatter = new DateTimeFormatterBuilder()
			    .appendPattern("dd/MM/")
			    .appendValueReduced(ChronoField.YEAR, 2, 2, 1)
			    .toFormatter();

		if(raf == null)
			throw new ParserException("Reader was not initilized");
		
		this.currentType = ParseTypes.NONE;

		// Lines that match no rule are skipped, and NONE is returned once the file is exhausted.
		while ((line = raf.readLine()) != null) {
			if(line.charAt(0) == '*'){
				parts = line.split(" ");
				if(parts[0].equals("*START")){
					this.currentType = ParseTypes.START;
					rotationYears = Integer.parseInt(parts[1]);
					break;
				}else if(parts[0].equals("*END")){
					this.currentType = ParseTypes.END;
					// The file is closed here, so no further readNext call can read from it.
					raf.close();
					break;
				}
			}
			if(line.charAt(0) == 'D'){
				this.currentType = ParseTypes.DATE;
				parts = line.split(" ", 2);
				date = LocalDate.parse(parts[1], formatter);
				break;
			}
			if(line.charAt(0) == 'O'){
				this.currentType = ParseTypes.OPERATION;
				parseOperation(line);
				break;
			}
			// A G line whose first two tokens equal the configured crop identity is a crop, and
			// the check comes before the generic action rule below it.
			if(line.charAt(0) == 'G'){
				parts = line.split(" ");
				if((parts[0] + " " + parts[1]).equals(ConfigParser.getInstance().getManFormat().getCropIdentity().toString())){
					this.currentType = ParseTypes.CROP;
					parseCrop(line);
					break;
				}
			}
			if(line.charAt(0) == 'G' || line.charAt(0) == 'P'){
				this.currentType = ParseTypes.ACTION;
				parseAction(line);
				break;
			}
			if(line.equals("#------------")){
				this.currentType = ParseTypes.ENDOP;
				break;
			}
		}

		return this.currentType;

	}

	private String parseOperation(String line) throws ServiceException, IOException, ParserException {
		String[] parts = line.split(" ", 3);
		
		// The third part is the rest of the line after the code and id, and the same line is
		// parsed again as the operation's first action.
		op = new WEPSOperation(parts[2]);
		WEPSAction first_action = parseAction(line);
		
		op.addAction(first_action);
		
		return line;
	}

	private WEPSAction parseAction(String line) throws ServiceException, IOException, ParserException {
		action = new WEPSAction();
		Identity id = new Identity();
		String[] parts = line.split(" ");
		String value = "";
		id.setCode(parts[0]);
		id.setId(Integer.parseInt(parts[1]));
		action.setIdentity(id);
		
		ManActionFormat actionFormat = ConfigParser.getInstance().getManFormat().getManActionFormat(id);
		
		for(ParamFormatLine fline : actionFormat.getFormatLines()){
			// A format line consumes the next line only if it starts with T, t or +, and otherwise
			// adds no parameters.
			if((line = peekLine()) != null && (line.toUpperCase().charAt(0) == 'T' || line.charAt(0) == '+')){
				
				line = raf.readLine();
				
				parts = line.split(" ");
				
				for(int i=0; i<fline.getParameterNames().size(); i++){
					switch(line.charAt(0)){
					case 'T':
					case 't':
						// On a text line every parameter name gets the same text, with the leading
						// letter removed and any continuation lines appended.
						value = line.replaceFirst(String.valueOf(line.charAt(0)), "");
						value += readComments(line.charAt(0)); //comments
						break;
					case '+':
						// Token 0 is the plus sign, so parameter i takes token i+1, and "+ 1.5 2"
						// with three names gives 1.5, 2 and "".
						if(i < parts.length -1)
							value = parts[i+1];
						else
							value = "";
						break;
					default:
						
						break;
					}
						
					action.addParameter(fline.getParameterNames().get(i), value);
				}
			}
		}
			
		
		
		return action;
	}
	
	private String readComments(char com) throws IOException, ParserException {
		
		String comment = "";
		String line;
		
		// Joins each following line that starts with the same letter, with the letter removed and
		// no separator between them.
		while((line = peekLine()) != null && line.charAt(0) == com){
			if(line.charAt(0) == com)
				comment += raf.readLine().replaceFirst(String.valueOf(com), "");
		}
		return comment;
	}

	private void parseCrop(String line) throws IOException, ServiceException, ParserException {
		
		Identity id = new Identity();
		String value = "";
		
		// The G line passed in is not used, and the crop name is the remainder of the next line
		// after its first token.
		if((line = raf.readLine()) != null){
			String[] parts = line.split(" ", 2);
			crop = new WEPSCrop(parts[1]);
		}
		
		// The following line carries the code and id used to look up this crop's parameter format.
		if((line = raf.readLine()) != null){
			
			String[] parts = line.split(" ");

			id.setCode(parts[0]);
			id.setId(Integer.parseInt(parts[1]));
			
			ManActionFormat actionFormat = ConfigParser.getInstance().getManFormat().getManActionFormat(id);
			
			for(ParamFormatLine fline : actionFormat.getFormatLines()){
				if((line = peekLine()) != null && (line.toUpperCase().charAt(0) == 'T' || line.charAt(0) == '+')){
					
					line = raf.readLine();
					
					parts = line.split(" ");
					
					for(int i=0; i<fline.getParameterNames().size(); i++){
						switch(line.charAt(0)){
						case 'T':
						case 't':
							value = line.replaceFirst(String.valueOf(line.charAt(0)), "");
							value += readComments(line.charAt(0)); //comments
							break;
						case '+':
							if(i < parts.length -1){
								value = parts[i+1];
								if(fline.getParameterNames().get(i).equals("tgtyield")){
									crop.setTargetYield(Double.parseDouble(value));
								}
								if(fline.getParameterNames().get(i).equals("rflatmass")){
									// This sets the residue amount on op, so an operation record
									// must have been read before this crop.
									op.setResidueAmount(Double.parseDouble(value)*8921.79);
								}
							}
							else
								value = "";
							break;
						default:	
							break;
						}
							
						crop.addParameter(fline.getParameterNames().get(i), value);
					}
				}
			}
		}
	}
	
	// reads the next line without advancing the file pointer
	private String peekLine() throws IOException {
		long start = raf.getFilePointer();
		String line = raf.readLine();
		raf.seek(start);
		return line;
	}

	/**
	 * Each getter returns a value only directly after readNext has returned its matching type.
	 */
	public int getRotationYears() throws ParserException{
		if(this.currentType != ParseTypes.START)
			throw new ParserException("Cannot get rotation years from type: " + this.currentType.toString());
		return rotationYears;
	}

	public LocalDate getDate() throws ParserException {
		if(this.currentType != ParseTypes.DATE)
			throw new ParserException("Cannot get date from type: " + this.currentType.toString());
		return date;
	}

	public WEPSOperation getOperation() throws ParserException {
		if(this.currentType != ParseTypes.OPERATION)
			throw new ParserException("Cannot get operation from type: " + this.currentType.toString());
		return op;
	}
	
	public WEPSCrop getCrop() throws ParserException {
		if(this.currentType != ParseTypes.CROP)
			throw new ParserException("Cannot get crop from type: " + this.currentType.toString());
		return crop;
	}

	public WEPSAction getAction() throws ParserException {
		if(this.currentType != ParseTypes.ACTION)
			throw new ParserException("Cannot get action from type: " + this.currentType.toString());
		return action;
	}
}
