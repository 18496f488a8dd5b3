package rotationUtils2.parsers;

import csip.ServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

import rotationUtils2.config.weps.ConfigParser;
import rotationUtils2.config.weps.nodes.Identity;
import rotationUtils2.config.weps.nodes.ManActionFormat;
import rotationUtils2.config.weps.nodes.ParamFormatLine;
import rotationUtils2.nodes.weps.WEPSAction;
import rotationUtils2.nodes.weps.WEPSCrop;
import rotationUtils2.nodes.weps.WEPSOperation;

/**
 * This class should be used to read a .wds file. It should be called using the readNext() function which will parse the next each time it is called.
 * You can determine the type of parse token that was processed by reading the ParseType.
 * Depending on the type of data held in the node you can retrieve the object using the corresponding get function.
 */

public class WEPSParser {

	/**
	 * Opened read-only by the constructor. The helpers below move its file pointer, so readNext
	 * continues from wherever the last helper stopped.
	 */
	RandomAccessFile raf;
	
	/**
	 * Describes what the last readNext call produced. Each getter checks it, because the data
	 * fields keep values from earlier reads.
	 */
	ParseTypes currentType;
	
	//variables to store all the data that may be read in
	int rotationYears;
	LocalDate  date;
	WEPSOperation op;
	WEPSAction action;
	WEPSCrop crop;
	
	public WEPSParser(String fileName) throws FileNotFoundException{
		raf = new RandomAccessFile(new File(fileName),"r");
	}
	
	/**
	 * This function will read one of the nodes from the file each time it is called, you can use the returned type
	 * or one of the get<type> functions to determine what type it is and what data to retrieve.
	 * 
	 * @return This will return the ParseType of the node we have read, if you know the expected type you can detect any errors
	 * 			by comparing the returned type to the known type. The best way to do this is a switch statement
	 * 
	 * @throws ParserException
	 * @throws IOException
	 * @throws ServiceException
	 */
	public ParseTypes readNext() throws ParserException, IOException, ServiceException{
		
		//format to read dates in
		DateTimeFormatter formatter = new DateTimeFormatterBuilder()
		  .appendPattern("dd/MM/")
		  .appendValueReduced(ChronoField.YEAR, 2, 2, 1)
		  .toFormatter();
		
		String line;
		String parts[];
		if(raf != null ){
			// If the file ends before any recognised line, the result is NONE.
			currentType = ParseTypes.NONE;
			
			// Lines that match none of the checks below are skipped, and the loop goes on to the
			// next line.
			while((line = raf.readLine()) != null){
				//if we hit a line that starts with * then we are at the first lines
				if(line.charAt(0) == '*'){
					// A '*' line other than *START or *END goes on through the checks below,
					// matches none of them, and is skipped.
					parts = line.split(" ");
					//if it starts with start its the first set of data in the file
					if(parts[0].equals("*START")){
						currentType = ParseTypes.START;
						rotationYears = Integer.parseInt(parts[1]);
						break;
					//if its end we reached the end of the file
					}else if(parts[0].equals("*END")){
						currentType = ParseTypes.END;
						// The file is closed, so any later readNext call fails with an
						// IOException.
						raf.close();
						break;
					}
				}
				
				//if we encounter a line with a date on it
				if(line.charAt(0) == 'D'){
					currentType = ParseTypes.DATE;
					// The limit of 2 keeps everything after the first space as the date text.
					parts = line.split(" ",2);
					// The year is two digits with base 1, so it falls in 1 to 100. For example,
					// "15/04/03" parses to 15 April of year 3, and "00" gives year 100.
					date = LocalDate.parse(parts[1], formatter);
					break;
				}
				
				//if we encounter an operation inside a date
				if(line.charAt(0) == 'O'){
					currentType = ParseTypes.OPERATION;
					
					this.parseOperation(line);
					
					break;
				}
				
				//if we have the code for the crop format we have that
				//line we are looking for but we are brute forcing it here so we don't have to
				//go back to the previous line
				//here we are reading G200 PLAGRPST
				//get format
				if(line.charAt(0) == 'G'){
					parts = line.split(" ");
					// This crop check must run before the generic 'G' check below. Otherwise a
					// crop identity line would be parsed as an action.
					if((parts[0]+" "+parts[1]).equals(ConfigParser.getInstance().getManFormat().getCropIdentity().toString())){
						currentType = ParseTypes.CROP;
						
						this.parseCrop(line);
						break;
					}
				}
				//if we hit an operation line
				//this could be the planting line and dont have gotten it here
				if(line.charAt(0) == 'G' || line.charAt(0) == 'P'){
					currentType = ParseTypes.ACTION;
					this.parseAction(line);					
					break;
				}
			
				
				// This must be an exact match. Trailing spaces or a different dash count make the
				// line be skipped.
				if(line.equals("#------------")){
					currentType = ParseTypes.ENDOP;
					break;
				}
			}
		}else{
			throw new ParserException("Reader was not initilized");
		}
		
		return currentType;
	}
	
	/**
	 * This function is used to parse an operation starting with an operation line "O Chemical-broadleaf weed-yd" and then an action that we will perform on that operation.
	 * This function will actually store both the operation and the first action in this operation into a member variable.
	 * 
	 * @param line First line of an operation
	 * @return Returns the passed in string
	 * @throws ServiceException
	 * @throws IOException
	 * @throws ParserException
	 */
	private String parseOperation(String line) throws ServiceException, IOException, ParserException{
		//if we encount one read in the type of operation it is
		
		String parts[] = line.split(" ",3);
		// The limit of 3 keeps the whole remainder after the second space as the operation name,
		// spaces included. The shared action field is overwritten by the action parsed next.
		op = new WEPSOperation(parts[2]);
		
		//every operation should have an action at least so we add that after creating the operation since theres not reason to do it any other way
		//read the action line with the operation
		WEPSAction first_action = this.parseAction(line);
		
		//add our first action to the operation
		op.addAction(first_action);
		
		
		return line;
	}

	/**
	 * The identity line has already been read. For each format line, the next line is consumed
	 * only if it starts with T, t or +. A format line without such a line adds no parameters.
	 */
	private WEPSAction parseAction(String line) throws ServiceException, IOException, ParserException{

		//create our action so we can populate it and eventually return it.
		action = new WEPSAction();

		Identity id = new Identity();
		String value = "";
	
		
		//separate the first line into word groups
		String parts[] = line.split(" ");
		
		//set the first 2 parts as the identity class
		id.setCode(parts[0]);
		// A non-numeric second token throws NumberFormatException.
		id.setId(Integer.parseInt(parts[1]));
		action.setIdentity(id);
		
		//we want to get the parameters for the next line and assign them to our action

		ManActionFormat actionFormat = ConfigParser.getInstance().getManFormat().getManActionFormat(id);
		
		//we need to parse every line of the identified format
		for(ParamFormatLine fline : actionFormat.getFormatLines()){
			//we need to check if the next line uses a format we expect
			if((line = this.peekLine()) != null && (line.toUpperCase().charAt(0) == 'T' || line.charAt(0) == '+')){
				
				//now we know the next line is the start of an operation parameter line
				line = raf.readLine();
				parts = line.split(" ");
				
				//get the values from that line
				for(int i = 0; i < fline.getParameterNames().size(); i++){
				
					//value can be specified after a T or t or a + depending on the value set
					switch(line.charAt(0)){
							
						// use the + syntax to retrieve parameters as long as we can.
						 case '+' : 
							 // '+' values are taken by position. Names beyond the tokens present
							 // get "". For example, "+ 1 2" with three names gives "1", "2", "".
							 if( i < parts.length - 1) {
								 value = parts[i + 1];
							 }
							 else value = "";
							 break;
						 // A T or t line gives its whole text after the first letter. Any
						 // following lines that start with the same letter are appended with no
						 // separator.
						 case 'T' :
						 case 't' :
							//we know the parameter comes in the middle of a line that start with a t or T so we exclude these
							value = line.replaceFirst(String.valueOf(line.charAt(0)), "");
							//we also know since the value is at the end of the line with the previous case we are looking for comments that start with the same letter, since we broke the line up
							//we will still have to check for a comment so we handle below
							value += this.readComments(line.charAt(0));
						 
						default :
					}
					
					//add the found value to the action
					action.addParameter(fline.getParameterNames().get(i), value);
				}
			}
		}
		
		return action;
	}
	
	/**
	 * Consumes consecutive lines whose first character is com and strips the first com from each.
	 * It stops at a different first character or at end of file.
	 */
	private String readComments(char com) throws IOException, ParserException{
		
		String comment = "";
		String line;
		
		//see if theres a comment after the last value in the line
		while((line = this.peekLine()) != null && line.charAt(0) == com){
			//check if the line starts with a character we know means its a comment
			//exclude the comment indicator and add to our fill value
			if(line.charAt(0) == com){
				comment += raf.readLine().replaceFirst(String.valueOf(com), "");
			}
		}
		
		return comment;
	}
	
	/**
	 * The passed line is not used. The crop name line and then the identity line are read after
	 * it.
	 */
	private void parseCrop(String line) throws IOException, ServiceException, ParserException{
		
		Identity id = new Identity();
		String value = "";
	
		
		//read the first line then separate it into word groups
		if((line = raf.readLine()) != null){
			String parts[] = line.split(" ",2);
			// The limit of 2 keeps the whole name after the first space.
			crop = new WEPSCrop(null, parts[1]);
		}
		
		if((line = raf.readLine()) != null){
			String parts[] = line.split(" ");
			
			//set the first 2 parts as the identity class
			id.setCode(parts[0]);
			id.setId(Integer.parseInt(parts[1]));
			
			//we want to get the parameters for the next line and assign them to our crop
	
			ManActionFormat actionFormat = ConfigParser.getInstance().getManFormat().getManActionFormat(id);
			
			//we need to parse every line of the identified format
			for(ParamFormatLine fline : actionFormat.getFormatLines()){
				//we need to check if the next line uses a format we expect
				if((line = this.peekLine()) != null && (line.toUpperCase().charAt(0) == 'T' || line.charAt(0) == '+')){
					
					//now we know the next line is the start of an operation parameter line
					line = raf.readLine();
					parts = line.split(" ");
					
	
					//get the values from that line
					for(int i = 0; i < fline.getParameterNames().size(); i++){
					
						//value can be specified after a T or t or a + depending on the value set
						switch(line.charAt(0)){
								
							// use the + syntax to retrieve parameters as long as we can.
							 case '+' : 
								 if( i < parts.length - 1) {
									 value = parts[i + 1];
								 	
									if(fline.getParameterNames().get(i).equals("tgtyield")){
										// A non-numeric value throws NumberFormatException.
										crop.setTargetYield(Double.parseDouble(value));
									}
									
									if(fline.getParameterNames().get(i).equals("rflatmass")){
										// The value is scaled by 8921.79 and stored on op, the
										// operation from the most recent parseOperation. For
										// example, 0.5 stores 4460.895.
										op.setResidueAmount(Double.parseDouble(value)*8921.79);
									}
								 }
								 else value = "";
								 break;
							 case 'T' :
							 case 't' :
								//we know the parameter comes in the middle of a line that start with a t or T so we exclude these
								value = line.replaceFirst(String.valueOf(line.charAt(0)), "");
								//we also know since the value is at the end of the line with the previous case we are looking for comments that start with the same letter, since we broke the line up
								//we will still have to check for a comment so we handle below
								value += this.readComments(line.charAt(0));
							 
							default :
						}
						
						//add the found value to the crop
						crop.addParameter(fline.getParameterNames().get(i), value);
					}
				}
			}
		}
	}
	
	/**
	 * The pointer is restored, so the next readLine returns the same line. This returns null at
	 * end of file. RandomAccessFile.readLine turns each byte into one char, so multibyte UTF-8
	 * text is not decoded.
	 */
	private String peekLine() throws IOException{
		//record start of current line
		long start = raf.getFilePointer();
		
		String line = raf.readLine();
		
		//return read head to start pointer
		raf.seek(start);
		
		return line;
	}
	
	/**
	 * This will return the rotation years from the current node read in, this is only available after readNext() has been called
	 * @return The number of rotation years defined in this node
	 * @throws ParserException
	 */
	public int getRotationYears() throws ParserException{
		if(currentType != ParseTypes.START){
			throw new ParserException("Cannot get rotation years from type: " + currentType.toString());
		}
		return rotationYears;
	}
	
	/**
	 * This will return the date from the current node read in, this is only available after readNext() has been called
	 * @return This will return the date defined in the current node
	 * @throws ParserException
	 */
	public LocalDate getDate() throws ParserException{
		if(currentType != ParseTypes.DATE){
			throw new ParserException("Cannot get date from type: " + currentType.toString());
		}
		return date;
	}
	
	/**
	 * This will return the WEPSOperation from the current node read in, this is only available after readNext() has been called
	 * @return This will return the WEPSOperation define in the current node
	 * @throws ParserException
	 */
	public WEPSOperation getOperation() throws ParserException{
		if(currentType != ParseTypes.OPERATION){
			throw new ParserException("Cannot get operation from type: " + currentType.toString());
		}
		return op;
	}
	
	/**
	 * 
	 * @return The crop definition
	 */
	public WEPSCrop getCrop() throws ParserException{
		if(currentType != ParseTypes.CROP){
			throw new ParserException("Cannot get crop from type: " + currentType.toString());
		}
		return crop;
	}
	
	/**
	 * If this is an operation node, an action can be used to be added to the operation. If it is a node of type Action it can be dropped into the current action list
	 * @return The action read in the current node
	 * @throws ParserException
	 */
	public WEPSAction getAction() throws ParserException{
		// An OPERATION node also fills the action field, but that action is reachable only through
		// getOperation.
		if(currentType != ParseTypes.ACTION){
			throw new ParserException("Cannot get action from type: " + currentType.toString());
		}
		return action;
	}
}
