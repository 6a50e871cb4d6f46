/**
 * Pairs a type string with a sequence string; the no-argument constructor leaves both null.
 */
public class TestPlan {
	
	private String type;
	private String sequence;

	
	public TestPlan(){
		
	}
	
	public TestPlan(String type, String sequence){
		this.type = type;
		this.sequence = sequence;
		
	}
}
