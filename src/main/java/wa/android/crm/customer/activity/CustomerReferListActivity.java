/*
 * Builds a form request holding two actions, a template-attribute request and then an initial-data
 * request, each with an empty FunInfoVO, and starts CustomerNewFormActivity with it under the
 * "templatevo" extra. This screen sets no content and does not finish itself.
 */
package wa.android.crm.customer.activity;

import android.content.Intent;
import android.os.Bundle;

import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;

public class CustomerReferListActivity extends V631BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
		Intent intent = new Intent();

		//创建交互给公共表单的交互对象
		TemplateComponentVO templatevo = new TemplateComponentVO();
		
		//创建请求数据的actionVO,并添加到交互对象中
		TemplateActionVO dataAction = new TemplateActionVO();
		dataAction.setActionType("getCFInitData");
		FunInfoVO dataFunInfo = new FunInfoVO();
        dataAction.setFunInfo(dataFunInfo);

        //创建请求模板的交互对象，并添加到交互对象中
        TemplateActionVO templateAction = new TemplateActionVO();
        templateAction.setActionType("getCFTemplateAttribute");
        FunInfoVO templateFunInfo = new FunInfoVO();
        templateAction.setFunInfo(templateFunInfo);
        
        //请求模板放在请求数据之前
        templatevo.addAction(templateAction);
        templatevo.addAction(dataAction);
        
        // The key must match the "templatevo" extra read by CustomerNewFormActivity.initData,
        // which takes funInfo from the first action, here the template action.
        intent.putExtra("templatevo", templatevo);
        
        intent.setClass(this, CustomerNewFormActivity.class);
		startActivity(intent);
    }
}
