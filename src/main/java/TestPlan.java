public class TestPlan {
	
	private String type;
	private String sequence;

	
	public TestPlan(){
		
	}
	
	public TestPlan(String s1, String s2){
		this.type = s1;
		this.sequence = s2;
		
	}
}
